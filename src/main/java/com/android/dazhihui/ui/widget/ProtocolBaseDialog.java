/*
 * Agreement confirmation dialog. addProtocols turns title and content arrays into a list of
 * underlined, clickable links and marks each one unread in readStates. Clicking a link greys it,
 * marks it read and opens its content in a nested dialog, a web view or a full-screen activity.
 * The tick box is wired in onViewsBound; when requireRead is on and links exist, ticking is
 * refused until every link is read. onButtonClick lets confirm through only when the box is ticked
 * or hidden. addProtocols should run before the views are bound, because onViewsBound reads
 * plainMode to decide whether the tip is shown.
 */
package com.android.dazhihui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProtocolBaseDialog extends BaseDialog {
	protected String hint;
	/**
	 * One listener shared by every link view. A view's id is its index into protocolViews and also
	 * its key in readStates, so the id set in addProtocols must stay equal to the list position.
	 */
	private View.OnClickListener itemClickListener3 = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			int i = view.getId();
			((TextView) protocolViews.get(i))
					.setTextColor(getResources().getColor(R.color.text_gray));
			readStates.put(Integer.valueOf(i), Boolean.valueOf(true));
			// tag_third holds the link's flag from openInNewActivity. When it is true the content
			// is treated as a page or URL; otherwise it is treated as a title plus text.
			if (((Boolean) view.getTag(R.id.tag_third))
					.booleanValue()) {
				if (openInline) {
					String str = view.getTag(R.id.tag_first)
							.toString();
					String content = view.getTag(
							R.id.tag_second).toString();
					BaseDialog dialog = new BaseDialog();
					// Empty content leaves the nested dialog with neither text nor a custom view,
					// only its buttons.
					if (!TextUtils.isEmpty(content))
						if ((!content.startsWith("https"))
								&& (!content.startsWith("http"))) {
							dialog.contentText = content;
						} else {
							LinearLayout layout = (LinearLayout) LayoutInflater
									.from(getActivity())
									.inflate(R.layout.dialog_webview, null);
							((MyWebVeiw) layout.findViewById(R.id.webview))
									.loadUrl(content);
							dialog.customView = layout;
						}
					dialog.setConfirmButton(
							getResources().getString(R.string.confirm), null);
					// The cancel button is added only when cancelListener2 is set, so by default
					// the nested dialog has just a confirm button.
					if (cancelListener2 != null)
						dialog.setCancelButton(
								getResources().getString(R.string.cancel),
								cancelListener2);
					dialog.setCancelable(false);
					dialog.showDialog(
							ProtocolBaseDialog.this.getActivity());
				} else {
					Intent intent = new Intent(getActivity(),
							FullScreenDialogActivity.class);
					Bundle bundle = new Bundle();
					// Type "1" passes the content as a URL under "nexturl"; type "0" below passes
					// the title and text instead.
					bundle.putString("type", "1");
					bundle.putString("nexturl",
							view.getTag(R.id.tag_second)
									.toString());
					// Only for broker id 8635 does the activity also receive a GBK encoding hint.
					if (8635 == AppConfig.getBrokerId())
						bundle.putString("encode_type", "GBK");
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			} else {
				// For text links, showInDialog takes priority over the full-screen activity, and
				// the return skips starting it.
				if (showInDialog) {
					ProtocolBaseDialog.this.showMessage(view
							.getTag(R.id.tag_first).toString(),
							view.getTag(R.id.tag_second)
									.toString());
					return;
				}
				Intent intent = new Intent(getActivity(),
						FullScreenDialogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				bundle.putString("title", view
						.getTag(R.id.tag_first).toString());
				bundle.putString("content", view
						.getTag(R.id.tag_second).toString());
				if (8635 == AppConfig.getBrokerId())
					bundle.putString("encode_type", "GBK");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		}
	};
	protected LinearLayout checkLayout;
	protected ImageView checkImage;
	protected boolean checked;
	protected TextView hintView;
	private TextView tipView;
	public String tip;
	private List<TextView> protocolViews = new ArrayList<TextView>();
	private Map<Integer, Boolean> readStates = new HashMap<Integer, Boolean>();
	/**
	 * Stays true until addProtocols builds links. While it is true, the tick box needs no reading
	 * and the tip view stays hidden.
	 */
	private boolean plainMode = true;
	/**
	 * When false, tapping the tick box checks it without looking at readStates.
	 */
	public boolean requireRead = true;
	public boolean openInline = false;
	public boolean showInDialog = true;
	public boolean checkBoxVisible = true;
	public String uncheckedHint;
	public BaseDialog.ClickListener cancelListener2;
	public String unreadAlert;

	@Override
	public final View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.basedialog_layout2, null);
	}

	@Override
	public void onButtonClick(View view) {
		if (view.getId() == R.id.confirm) {
			// With no confirmListener, a confirm tap only dismisses the dialog.
			if (confirmListener != null)
				if ((!checkBoxVisible) || (checked)) {
					confirmListener.onListener();
				} else {
					// Keeps the dialog open while the prompt is shown. It is cleared below so the
					// next tap dismisses normally.
					skipDismiss = true;
					// The default prompt quotes the hint view's current text; uncheckedHint
					// replaces it when it is non-empty.
					String str = TextUtils.isEmpty(uncheckedHint) ? (new StringBuilder(
							"阅读完以上协议,请打勾“").append(this.hintView.getText()
							.toString()).append("”")).toString() : uncheckedHint;
					this.showMessage("提示", str);
				}
		} else if ((view.getId() == R.id.cancel)
				&& (cancelListener != null)) {
			cancelListener.onListener();
		}
		if (skipDismiss) {
			skipDismiss = false;
			return;
		}
		dismiss();
	}

	@Override
	public void onViewsBound(View view) {
		checkLayout = (LinearLayout) view.findViewById(R.id.check_ll);
		checkImage = (ImageView) view.findViewById(R.id.imgCheck);
		hintView = (TextView) view.findViewById(R.id.tvHint);
		tipView = (TextView) view.findViewById(R.id.tvTip);
		if (!plainMode)
			tipView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(hint))
			hintView.setText(hint);
		if (!TextUtils.isEmpty(tip))
			tipView.setText(tip);
		if (checkBoxVisible)
			checkLayout.setVisibility(View.VISIBLE);
		else
			checkLayout.setVisibility(View.GONE);
		checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Ticking is one-way here: no branch unchecks the box.
				if (requireRead) {
					if (plainMode) {
						checked = true;
						checkImage
								.setBackgroundResource(R.drawable.news_comment_cbox_checked);
						return;
					}
					Iterator iterator = readStates.entrySet()
							.iterator();
					boolean read = true;
					// A single false entry in readStates is enough to refuse the tick.
					while (true) {
						if (!iterator.hasNext())
							break;
						if (!((Boolean) ((Map.Entry) iterator.next())
								.getValue()).booleanValue()) {
							read = false;
							break;
						}
					}
					if (!read) {
						String s;
						if (TextUtils.isEmpty(unreadAlert))
							s = "经检测您还未阅读完以上协议,请按顺序依次阅读";
						else
							s = unreadAlert;
						showMessage("提示", s);
						return;
					}
				}
				checked = true;
				checkImage
						.setBackgroundResource(R.drawable.news_comment_cbox_checked);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// The width is 90% of the screen, so a 1080 px wide display gives 972 px; the height
			// follows the content.
			dialog.getWindow().setLayout(
					(int) (metrics.widthPixels * 0.9D),
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	public final void addProtocols(Context context, String[] titles,
			String[] contents, boolean[] openInNewActivity) {
		// Empty arrays, or a mismatch between title and content counts, leave the dialog unchanged
		// in plain mode. openInNewActivity is read at every title index, so it needs at least as
		// many entries as titles.
		if ((titles.length <= 0) || (titles.length != contents.length))
			return;
		plainMode = false;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < titles.length; i++) {
			TextView view = new TextView(context);
			// 16 is Gravity.CENTER_VERTICAL.
			view.setGravity(16);
			view.setId(i);
			view.setTag(R.id.tag_first, titles[i]);
			view.setTag(R.id.tag_second, contents[i]);
			view.setTag(R.id.tag_third, openInNewActivity[i]);
			view.setOnClickListener(itemClickListener3);
			view.setTextColor(context.getResources().getColor(
					R.color.contract_color));
			view.setPadding(context.getResources().getDimensionPixelOffset(
					R.dimen.dip20), context.getResources()
					.getDimensionPixelOffset(R.dimen.dip10), context
					.getResources().getDimensionPixelOffset(R.dimen.dip20),
					context.getResources().getDimensionPixelOffset(
							R.dimen.dip10));
			view.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			view.getPaint().setAntiAlias(true);
			view.setClickable(true);
			view.setText(titles[i]);
			protocolViews.add(view);
			layout.addView(view);
			// Each link starts unread, and the shared click listener flips its entry to true.
			readStates.put(i, Boolean.valueOf(false));
		}
		// The link list becomes the dialog's custom content view.
		customView = layout;
	}

	@Override
	protected final void showMessage(String title, String message) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.contentText = message;
		dialog.setConfirmButton("确认", null);
		// Prompt dialogs reuse cancelListener2, so they get a cancel button only when it is set.
		if (cancelListener2 != null) {
			dialog.setCancelButton(getResources().getString(R.string.cancel),
					cancelListener2);
		}
		dialog.showDialog(ProtocolBaseDialog.this.getActivity());
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}

	// Returns whether the agreement check box is checked.
	public final boolean clearListeners() {
		return checked;
	}
}
