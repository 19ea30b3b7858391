/*
 * Shows a dialog of agreement links that the user must open before ticking a checkbox and
 * confirming. onContentReady adds one underlined row per agreement and gives each row its list
 * index as its view id; that id is the key into both agreementViews and readStates. A row click
 * marks its agreement as read, and the checkbox can be ticked only once every agreement is read.
 * onButtonClick runs the confirm listener only when checked is set; otherwise it keeps the dialog
 * open with a reminder.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.screen.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 描 述：底部展示合同协议
 */
public class AgreementAtBottomDialog extends BaseDialog {


	ArrayList<AppropriatenessController.RiskOption> agreements;// 协议链接

	protected String hintText;// 提示信息
	protected boolean checked;// 是否勾选
	protected TextView hintView;
	protected ImageView checkImage;
	private Context context;

	private LinearLayout agreementLayout;
	private TextView tipView;
	/**
	 * Read flag for each agreement, keyed by list index; onContentReady fills it with false and a
	 * row click sets it to true.
	 */
	private Map<Integer, Boolean> readStates = new HashMap<>();
	/**
	 * Stays true unless onContentReady finds a non-empty agreements list; with no agreements the
	 * checkbox can be ticked at once.
	 */
	private boolean noAgreements = true;
	private List<TextView> agreementViews = new ArrayList<>();

	private View.OnClickListener itemClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view id equals the row's index, so it indexes agreementViews directly; grey text
			// marks the agreement as opened.
			TextView string = agreementViews.get(v.getId());
			string.setTextColor(getResources().getColor(R.color.text_gray));
			readStates.put(v.getId(), true);
			// This tag is true only when optionFlag was "1"; the config value then opens as the
			// browser screen's URL, otherwise it is shown as message text titled with the
			// agreement name.
			if ((Boolean) v.getTag(R.id.tag_third)) {
				Bundle bundle = new Bundle();
				bundle.putString("nexturl",v.getTag(R.id.tag_second).toString());
				ActivityHolder.getInstance().getCurrentActivity().startActivity(BrowserActivity.class, bundle);
			} else {
				showMessage(v.getTag(R.id.tag_first).toString(), v.getTag(R.id.tag_second).toString());
			}
		}
	};


	@Override
	public final View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.agreement_dialog_layout, null);
	}

	@Override
	public final void onViewsBound(View contentView) {
		agreementLayout=(LinearLayout)contentView.findViewById(R.id.ll_qrs);
		checkImage = (ImageView) contentView.findViewById(R.id.imgCheck);
		hintView = (TextView) contentView.findViewById(R.id.tv_hint);
		tipView = (TextView) contentView.findViewById(R.id.tvTip);
		// The tip appears only if onContentReady has already cleared noAgreements by the time the
		// views are bound.
		if (!noAgreements) {
			tipView.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(hintText)) hintView.setText(hintText);
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean everRead = true;
				if (!noAgreements) {
					// Ticking succeeds only when every readStates value is true; e.g. with three
					// agreements and only two opened, the loop hits false and shows a reminder.
					// Once checked is set, later taps never clear it.
					for (Map.Entry<Integer, Boolean> entry : readStates.entrySet()) {
						if (!entry.getValue()) {
							everRead = false;
							break;
						}
					}
					if (everRead) {
						checked = true;
						checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
					} else {
						showMessage("提示", "经检测您还未阅读完以上协议,请按顺序依次阅读");
					}
				} else {
					checked = true;
					checkImage.setBackgroundResource(R.drawable.news_comment_cbox_checked);
				}
			}
		});
	}

	@Override
	public final void onContentReady() {
		// A null or empty list leaves noAgreements true and adds no rows; the rows go into
		// agreementLayout, so onViewsBound must have bound it first.
		if ((agreements != null) && (agreements.size() > 0)) {
			noAgreements = false;
			if (context == null) {
				context = getActivity();
			}
			for (int i = 0; i < agreements.size(); i++) {
				TextView agreementView = new TextView(context);
				agreementView.setGravity(Gravity.CENTER_VERTICAL);
				agreementView.setId(i);
				agreementView.setTag(R.id.tag_first, agreements.get(i).optionName);
				agreementView.setTag(R.id.tag_second, agreements.get(i).optionConfig);
				agreementView.setTag(R.id.tag_third, agreements.get(i).optionFlag.equals("1"));
				agreementView.setOnClickListener(itemClickListener2);
				agreementView.setTextColor(context.getResources().getColor(R.color.contract_color));
				agreementView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dip20),
					context.getResources().getDimensionPixelOffset(R.dimen.dip10), context.getResources().getDimensionPixelOffset(R.dimen.dip20),
					context.getResources().getDimensionPixelOffset(R.dimen.dip10));
				TextPaint paint = agreementView.getPaint();
				paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
				paint.setAntiAlias(true);
				agreementView.setClickable(true);
				agreementView.setText(agreements.get(i).optionName);
				agreementViews.add(agreementView);
				agreementLayout.addView(agreementView);
				// Every row starts unread, which blocks the checkbox until each row has been
				// clicked.
				readStates.put(i, false);
			}
		}
	}

	@Override
	public final void onButtonClick(View view) {
		if (view.getId() == R.id.confirm) {
			if (confirmListener != null) {
				// Without the tick, skipDismiss keeps the dialog open and a reminder is shown;
				// with no confirmListener the dialog just dismisses.
				if (!checked) {
					skipDismiss = true;
					showMessage("提示", "阅读完以上协议,请打钩");
				} else {
					confirmListener.onListener();
				}
			}
		} else if (view.getId() == R.id.cancel) {
			if (cancelListener != null) {
				cancelListener.onListener();
			}
		}
		// skipDismiss is reset after use, so the next button click dismisses normally.
		if (skipDismiss) {
			skipDismiss = false;
			return;
		} else {
			dismiss();
		}
	}

	/**
	 * 显示提示信息
	 */
	@Override
	protected final void showMessage(String title, String msg) {
		// The message opens in a separate BaseDialog with a single confirm button, which leaves
		// this dialog and its read state untouched.
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.contentText = msg;
		dialog.setConfirmButton("确认", null);
		dialog.showDialog(this.getActivity());
	}
	 @Override
	    public void onStart()
	    {
	        super.onStart();
	        //使用这种方式设置可以边框间距
	        Dialog dialog = getDialog();
	        if (null != dialog)
	        {
	            DisplayMetrics metric = new DisplayMetrics();
	            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	            //距离屏幕两端间距
	            int dialogWith = (int) (metric.widthPixels*0.9);
	            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	            dialog.getWindow().setLayout(dialogWith, dialogHeight);
	        }
	    }
}
