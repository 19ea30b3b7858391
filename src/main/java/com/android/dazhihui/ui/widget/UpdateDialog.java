/*
 * A dialog fragment that offers an app update in one of two modes, chosen in onCreateView by
 * whether upgradeListener is set. With a listener set, the button hands control to that listener.
 * In that mode, if showDataWarning is on and the device is not connected or its network type is
 * not 1, a background thread fetches the download size and writes a data-usage tip. Without a
 * listener, the button installs the file at apkPath and then dismisses the dialog. The public
 * fields and setVersionInfo are read only when the view is created, so set them before showDialog;
 * updateProgress then drives the progress area.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.util.FileProviderUtil;
import com.android.dazhihui.util.SharedPrefs;
import com.android.dazhihui.util.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class UpdateDialog extends DialogFragment {
	private ImageView closeButton;
	public Button upgradeButton;
	private TextView versionText;
	private TextView updateContentText;
	private CheckBox hintCheckBox;

	private LinearLayout hintLayout;
	private RelativeLayout progressLayout;
	private TextView questionText;

	TextView tipText;
	private TextView percentText;
	private TextView sizeText;
	public ProgressBar progressBar;
	private TextView speedText;
	public String updateContent;
	String versionName;
	/**
	 * Path of a package that is already downloaded. Only the default button listener reads it, and
	 * setting upgradeListener replaces that listener.
	 */
	public String apkPath;
	/**
	 * The size thread fills this with the rounded megabyte count followed by "M".
	 */
	String totalSize = "";
	SharedPrefs prefs;

	/**
	 * Either this or exitOnClose makes the dialog non-cancelable and hides the checkbox row.
	 */
	public boolean forceUpdate;
	private boolean exitOnClose;
	public boolean pending;

	public ConfirmListener cancelListener;
	public ConfirmListener upgradeListener;
	public DismissListener dismissListener;
	/**
	 * Set from AppSettings' updateUrl just before the size thread starts, and read inside that
	 * thread.
	 */
	URL downloadUrl = null;
	public boolean showDataWarning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View rootView = inflater.inflate(R.layout.update_dialog, null);
		prefs = SharedPrefs.getInstance(getActivity());
		progressBar = (ProgressBar) rootView.findViewById(R.id.Pb); // 进度条
		hintCheckBox = (CheckBox) rootView.findViewById(R.id.cbUpdate);
		closeButton = (ImageView) rootView.findViewById(R.id.btnCancel);
		upgradeButton = (Button) rootView.findViewById(R.id.btnUpdate);
		tipText = (TextView) rootView.findViewById(R.id.tvTip);
		sizeText = (TextView) rootView.findViewById(R.id.tvSize);
		speedText = (TextView) rootView.findViewById(R.id.tvSpeed);
		versionText = (TextView) rootView.findViewById(R.id.tvVersion);
		percentText = (TextView) rootView.findViewById(R.id.tvPercent);
		updateContentText = (TextView) rootView.findViewById(R.id.tvUpdateContent);
		hintLayout = (LinearLayout) rootView.findViewById(R.id.layHint);
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.relPb);
		questionText = (TextView) rootView.findViewById(R.id.question_tv);
		questionText.setText(Html.fromHtml("升级碰到问题，<font color='#3572f1'>点击这里</font>"));
		questionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//设置一个url地址
				Uri uri = Uri.parse(AppSettings.getInstance().updateUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		closeButton.setOnClickListener(new UpdateDialogCloseListener(this));
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() triggers onDismiss, so cancelListener and dismissListener also run
				// after an install.
				FileProviderUtil.installApk(new File(apkPath), DzhApplication.getInstance());
				dismiss();
			}
		});
		hintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked, the current versionName is stored under UPDATE_NOT_HINT; when
				// unchecked, an empty string replaces it.
				if (isChecked) {
					prefs.putString("UPDATE_NOT_HINT", versionName);
				} else {
					prefs.putString("UPDATE_NOT_HINT", "");
				}
			}
		});
		questionText.setGravity(Gravity.CENTER);
		if (!TextUtils.isEmpty(versionName)) {
			versionText.setText(versionName);
		}
		if (!TextUtils.isEmpty(updateContent)) {
			updateContentText.setText(updateContent);
		}
		if (upgradeListener != null) {
			if (showDataWarning) {
				// The size lookup runs only when the device is disconnected or networkType is
				// anything other than 1. Otherwise the tip keeps the text from the layout.
				if (!NetworkManager.getInstance().isConnected || NetworkManager.getInstance().networkType != 1) {
					try {
						downloadUrl = new URL(AppSettings.getInstance().updateUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					new Thread() {
						@Override
						public void run() {
							try {
								// Opening the connection and reading its content length can hit
								// the network, so this runs off the main thread. The result is
								// posted back with runOnUiThread, and only while the activity
								// exists and is not finishing.
								HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
								int length = conn.getContentLength();
								UpdateInfo.getInstance().apkSize = length;
								// Bytes are converted to megabytes at one decimal place, rounding
								// half up. For example, 15,990,000 / 1,048,576 = 15.249 becomes
								// 15.2, and the tip shows "15.2M".
								BigDecimal mb = new BigDecimal(length).divide(new BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP);
								conn.disconnect();
								totalSize = mb.toString() + "M";
								Activity activity = getActivity();
								if (activity != null && !activity.isFinishing()) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											tipText.setText("当前为非wifi环境，升级将消耗" + totalSize + "流量！");
										}
									});
								}

							} catch (IOException e1) {
								e1.printStackTrace();
							}

						}
					}.start();
				}
			} else {
				tipText.setVisibility(View.GONE);
			}
			// This replaces the install listener set earlier, so in this mode the button never
			// uses apkPath.
			upgradeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					upgradeListener.onConfirm();
				}
			});
			upgradeButton.setText("立即升级");
		} else {
			// The UPDATE_WIFI preference decides which of the two ready-to-install messages is
			// shown.
			if (prefs.getBoolean("UPDATE_WIFI", false)) {
				tipText.setText("已在WI-FI下为您准备好新版的安装包");
			} else {
				tipText.setText("安装包已下载好，可直接升级覆盖");
			}
			upgradeButton.setText("现在安装");
		}
		if (exitOnClose || forceUpdate) {
			// Being non-cancelable blocks back-press and outside-touch dismissal. With
			// exitOnClose, the close button then exits the app directly instead of using
			// UpdateDialogCloseListener.
			setCancelable(false);
			hintLayout.setVisibility(View.GONE);
			if (exitOnClose) {
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DzhApplication.getInstance().exitApp();
					}
				});
			}
		}
		return rootView;
	}

	public final void setVersionInfo(String versionName, boolean exitOnClose) {
		this.versionName = versionName;
		this.exitOnClose = exitOnClose;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// onDismiss follows and tells the listeners
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This runs on every dismissal, including the dismiss() after the install button, so
		// cancelListener is not limited to cancellation.
		if (cancelListener != null) {
			cancelListener.onConfirm();
		}
		if (dismissListener != null) {
			dismissListener.onDismiss2();
		}
		if (exitOnClose) {
			DzhApplication.getInstance().exitApp();
		}
		super.onDismiss(dialog);
	}

	/**
	 * Views are looked up in onCreateView, so call this only after the view exists. complete and
	 * total are in bytes. speed is compared with 1024 and divided by it using integer division, so
	 * a speed of 1536 shows as "1MB/s".
	 */
	public final void updateProgress(int complete, int total, int speed) {
		progressLayout.setVisibility(View.VISIBLE);
		upgradeButton.setVisibility(View.GONE);
		hintLayout.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);
		questionText.setGravity(Gravity.RIGHT);
		float downloaded = Float.valueOf(String.valueOf(complete));
		float totalLength = Float.valueOf(String.valueOf(total));
		String unit = "KB";
		float size = (downloaded / 1024);
		float sizeInMb = (size / 1024);
		// Below one megabyte, the downloaded amount is shown in KB: 512,000 bytes becomes "500KB",
		// while 3,145,728 bytes becomes "3MB".
		if (sizeInMb < 1) {
			size = (downloaded / 1024);
		} else {
			unit = "MB";
			size = sizeInMb;
		}
		if (speed < 1024) {
			speedText.setText(formatSize(speed) + "KB/s");
		} else {
			speedText.setText(formatSize(speed / 1024) + "MB/s");
		}
		// A total of -1 means the length is unknown. The bar and the percentage are then left as
		// they were, and only the downloaded amount is shown.
		if (totalLength == -1) {
			sizeText.setText(formatSize(size) + unit + "/" + "未知大小");
		} else {
			// The percentage is truncated toward zero; for example, 5,242,880 of 10,485,760 bytes
			// gives 50%. The total is always shown in MB.
			int percent = (int) ((downloaded / totalLength) * 100);
			progressBar.setProgress(percent);
			percentText.setText(percent + "%");
			sizeText.setText(formatSize(size) + unit + "/" + formatSize(totalLength / 1024 / 1024) + "MB");
		}
	}

	private static String formatSize(float size) {
		// The value is formatted to one decimal place, then a trailing ".0" is removed. For
		// example, 12.34 becomes "12.3", and 2.96 becomes "3.0" and then "3".
		DecimalFormat df = new DecimalFormat(".0");
		String result = df.format(size);
		if (result.endsWith(".0")) {
			result = result.replace(".0", "");
		}
		return result;
	}

	public interface ConfirmListener {
		public void onConfirm();
	}

	public interface DismissListener {
		public void onDismiss2();
	}

	public final void showDialog() {
		// The dialog is shown on whatever activity ActivityHolder reports as current, with an
		// empty tag. Nothing happens if there is no such activity or it is finishing.
		Activity activity = ActivityHolder.getInstance().getCurrentActivity();
		if (activity != null && !activity.isFinishing()) {
			super.show(activity.getFragmentManager(), "");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			Window w = getDialog().getWindow();
			// The width is 80% of the screen width, for example 864 px on a display 1080 px wide,
			// and the height wraps the content.
			w.setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}
}
