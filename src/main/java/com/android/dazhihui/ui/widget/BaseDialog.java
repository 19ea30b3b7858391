/*
 * A DialogFragment whose title, body text, buttons, table rows, custom views and optional protocol
 * agreement are set before it is shown, then bound to an inflated layout in onCreateView. Button
 * clicks go through onButtonClick, which runs the matching listener and then dismisses unless
 * skipDismiss was raised for that click. Subclasses can hook in at onViewsBound, after views are
 * looked up but before content is filled, and at onContentReady, after content but before the
 * protocol row is added. setConfirmText and the two text-color setters write to views directly, so
 * they only work once onCreateView has run.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.FullScreenDialogActivity;
import com.android.dazhihui.util.AppConfig;

import java.lang.reflect.Field;
import java.util.List;

@TargetApi(11)
public class BaseDialog extends DialogFragment{
	private String cancelText,confirmText,titleText;
	public String contentText;
	public int contentGravity;//0为默认
	/**
	 * Set only by the matching setters; they decide which buttons appear in buttonMode 1, while
	 * other modes check for non-empty text instead.
	 */
	private boolean hasCancelText,hasTitle,hasConfirmText;
	private boolean linkMovementEnabled;//文字中是否包含可点击部分
	public String mainText;
	/**
	 * TableAdapter reads index 0 as the name and index 1 as the value of each row, so every row
	 * needs at least two entries.
	 */
	private String[][] tableData;//表格数据
	/**
	 * Used only when contentText is empty.
	 */
	public SpannableStringBuilder spannableContent;

	String protocolText;//使用者需要声明的用于显示的协议文本， 例如：《无协议功能测试}   使用时注意保证规范性
	String protocolUrl;//所要打开的网址
	boolean protocolOpenUrl;//true：在内置浏览器中打开协议 false：在长文本页打开协议
	boolean protocolNeedCheck;//true：需要打勾才能确认 false：不需要打勾即可确认

	protected LinearLayout contentLayout;
	private BaseAdapter listAdapter;
	public View customFrameView;
	public View customView;
	private MaxHeightLinearLayout maxHeightContainer;
	//底部两按钮样式
	private TextView titleView;
	private TextView mainContentView;
	private TextView contentView;
	private View divider;
	private View divider1,divider2;
	private Button confirmButton;
	private Button cancelButton;
	private Button confirm1Button;
	private Button confirm2Button;
	private Button cancel2Button;
	private View bottomDivider;
	private LinearLayout bottomLayout;
	private LinearLayout bottomLayout2;
	//底部单按钮样式
	private LinearLayout bottomStyle3Layout;
	private LinearLayout bottomStyle3CancelLayout;
	private TextView confirm3TextView;
	private ImageView cancel3ImageView;
	private FrameLayout contentFrame;
	private ScrollView scrollView;

	private LayoutInflater inflater;
	protected ClickListener cancelListener;
	protected ClickListener confirmListener;//按钮的监听 
	private ClickListener confirm2Listener;//按钮的监听 
	public ClickListener dismissListener;
	public ClickListener keyBackListener;
	public DialogInterface.OnKeyListener onKeyListener;

	/**
	 * 0 means keep the layout's color; a non-zero value is applied only in buttonMode 1.
	 */
	public int cancelTextColor;
	public int confirmTextColor;
	//如果有背景 或者更改某一字体颜色就用这个覆盖 优先级高
	public int cancelTextColorOverride = -1;
	public int confirmTextColorOverride = -1;

	public int buttonMode = 1;// 1为普通底部按钮样式，其他为style2样式

	/**
	 * One-shot flag: onButtonClick clears it after skipping a single dismiss.
	 */
	protected boolean skipDismiss = false;

	public boolean fullScreen;
	public boolean autoLink;// 自动在contentText中寻找超链接

	/**
	 * Checked in order warn, online, blue, so only the first flag set takes effect, and only while
	 * the content view is visible.
	 */
	public boolean warnColorFlag = false;// 错误颜色标识，表示contentView字体颜色是否要变为色值dialog_warn
	private boolean onlineColorFlag = false;// 在线颜色标识，表示contentView字体颜色是否要变为色值livebar_item_online_color
	public boolean blueColorFlag = false;// 蓝色颜色标识，表示contentView字体颜色是否要变为色值color_5893fb
	/**
	 * Above 0 it selects the max-height layout and is handed to MaxHeightLinearLayout.setMaxRatio.
	 */
	private float maxHeightRatio = 0;// 最大高度比例，0为不启用
	private float placeholderRatio= -1;// 占位比例
	private int contentTextSize = 0;//contentTextSize 0为不设置

	public boolean useTitleListener = false;

	public boolean unusedFlag = false;
	public int unusedValue = -1;
	private int unusedColor1 = -1;
	private int unusedColor2 = -1;
	private int unusedColor3 = -1;
	private int unusedColor4 = -1;

	/**
	 * Starts true so confirm works when there is no protocol; it becomes false only when a
	 * clickable protocol row is built with protocolNeedCheck.
	 */
	boolean protocolChecked = true;



	//以下是 设置各类内容的方法 
	public final void setTitle(String text){
		titleText = text;
		hasTitle = true;
	}

	/**
	 * Before the views exist the size is only stored; onCreateView calls this again, and since
	 * contentView is bound by then, the second call applies it.
	 */
	public final void setContentTextSize(int sizeDip) {
		if (contentView == null) {
			this.contentTextSize = sizeDip;
		} else {
			contentView.setTextSize(sizeDip);
		}
	}


	/**
	 * Must be called before onCreateView; a null listener is allowed, and the click then only
	 * dismisses.
	 */
	public final void setCancelButton(String text, ClickListener listener){
		cancelText = text;
		hasCancelText = true;
		cancelListener = listener;
	}
	/**
	 * Null or empty input leaves any earlier data in place; each row array is stored by reference,
	 * not copied.
	 */
	public final void setTableData(List<String[]> list){
		if (list == null || list.size() == 0) {
			return;
		}
		tableData = new String[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			tableData[i] = list.get(i);
		}
	}
	public final void setConfirmButton(String text,ClickListener listener){
		confirmText = text;
		hasConfirmText = true;
		confirmListener = listener;
	}
	/**
	 * Shown only when buttonMode is not 1, and only if the text is non-empty; there is no has-flag
	 * for this button.
	 */
	public final void setConfirm2Button(String text,ClickListener listener){
		confirm2Text = text;
		confirm2Listener = listener;
	}

	private String confirm2Text;

	public final void setConfirmText(String text){
		confirmText = text;
		confirmButton.setText(text);
	}

	public final void setConfirmTextColor(int color){
		confirmButton.setTextColor(color);
	}

	public final void setCancelTextColor(int color){
		cancelButton.setTextColor(color);
	}

	/**
	 * Meant to be called from inside a button listener: onButtonClick runs the listener before it
	 * checks skipDismiss, so the dialog stays open for that one click.
	 */
	public final void keepDialogOpen(){
		skipDismiss = true;
	}

	/**
	 * Overrides must return a layout containing at least R.id.content and R.id.ll_content, because
	 * onCreateView uses those views without null checks.
	 */
	public View createContentView(LayoutInflater inflater){
		View view;
		if(maxHeightRatio > 0) {
			view = inflater.inflate(R.layout.basedialog_layout_maxheight, null);
		} else {
			view = inflater.inflate(R.layout.basedialog_layout, null);
		}
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState){
		// Must run before the dialog's content is set, which happens after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Returning true consumes every key, including back, so keys never close the dialog; the
		// search key also fires keyBackListener. If onKeyListener is set, it replaces this
		// listener further down.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					if(keyBackListener != null){
						keyBackListener.onListener();
					}
				}
				return true;
			}
		});
		View view = createContentView(inflater);
		titleView = (TextView)view.findViewById(R.id.title);
		contentLayout = (LinearLayout)view.findViewById(R.id.ll_content);
		tableListView = (NoScrollListView)view.findViewById(R.id.table_content);
		scrollView = (ScrollView)view.findViewById(R.id.svContent);
		contentFrame = (FrameLayout)view.findViewById(R.id.flContent);
		//上方内容文字 和中间被下方灰线 分隔的提示信息
		mainContentView = (TextView)view.findViewById(R.id.main_content);
		contentView = (TextView)view.findViewById(R.id.content);
		confirmButton = (Button)view.findViewById(R.id.confirm);
		cancelButton = (Button)view.findViewById(R.id.cancel);
		//两个按钮 一条竖线
		divider = view.findViewById(R.id.divider);
		confirm1Button = (Button)view.findViewById(R.id.confirm1_style2);
		confirm2Button = (Button)view.findViewById(R.id.confirm2_style2);
		cancel2Button = (Button)view.findViewById(R.id.cancel_style2);
		//两条竖线
		divider1 = view.findViewById(R.id.divider1_style2);
		divider2 = view.findViewById(R.id.divider2_style2);
		//提示信息和按钮间的灰线
		bottomDivider = view.findViewById(R.id.bottomDivider);
		bottomLayout = (LinearLayout)view.findViewById(R.id.bottom);
		bottomLayout2 = (LinearLayout) view.findViewById(R.id.bottom_style2);


		// 仅在启用最大高度比例时使用
		if (maxHeightRatio > 0) {
			maxHeightContainer = (MaxHeightLinearLayout) view.findViewById(R.id.container);
		}

		// 底部单按钮样式
		bottomStyle3Layout = (LinearLayout) view.findViewById(R.id.bottom_style3);
		confirm3TextView = (TextView) view.findViewById(R.id.confirm_style3);
		cancel3ImageView = (ImageView) view.findViewById(R.id.cancel_style3);
		bottomStyle3CancelLayout = (LinearLayout) view.findViewById(R.id.bottom_style3_cancel);

		// Runs after every view is looked up and before any content is applied, so a subclass sees
		// the raw layout.
		onViewsBound(view);

		if(autoLink)
			contentView.setAutoLinkMask(Linkify.WEB_URLS);
		ButtonClickListener buttonListener = new ButtonClickListener();
		if(confirmButton != null)
			confirmButton.setOnClickListener(buttonListener);
		if(cancelButton != null)
			cancelButton.setOnClickListener(buttonListener);
		if(confirm1Button != null)
			confirm1Button.setOnClickListener(buttonListener);
		if(confirm2Button != null)
			confirm2Button.setOnClickListener(buttonListener);
		if(cancel2Button != null)
			cancel2Button.setOnClickListener(buttonListener);

		if(hasTitle){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(titleText);
		}
		if (buttonMode == 1) {
			// With both texts set, both buttons and the vertical divider show; with only one set,
			// that button shows alone and the divider stays hidden.
			if(hasCancelText&&hasConfirmText){
				confirmButton.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				confirmButton.setText(confirmText);
				cancelButton.setText(cancelText);
				if (confirmTextColor!=0) {
					confirmButton.setTextColor(confirmTextColor);
				}

				if (cancelTextColor!=0) {
					cancelButton.setTextColor(cancelTextColor);
				}
			}else {
				if(hasCancelText){
					cancelButton.setVisibility(View.VISIBLE);
					bottomDivider.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					cancelButton.setText(cancelText);
					if (cancelTextColor!=0) cancelButton.setTextColor(cancelTextColor);
				}
				if(hasConfirmText){
					confirmButton.setVisibility(View.VISIBLE);
					bottomDivider.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);
					confirmButton.setText(confirmText);
					if (confirmTextColor!=0)
						confirmButton.setTextColor(confirmTextColor);
				}
			}
		} else {
			// divider1 appears when a second or cancel button follows; divider2 only with cancel.
			// For example, confirm plus cancel without confirm2 shows both dividers.
			if (!(confirmText == null || confirmText.equals(""))) {
				confirm1Button.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.VISIBLE);
				confirm1Button.setText(confirmText);
			}
			if (!(confirm2Text == null || confirm2Text.equals(""))) {
				confirm2Button.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.VISIBLE);
				confirm2Button.setText(confirm2Text);
				divider1.setVisibility(View.VISIBLE);
			}
			if (!(cancelText == null || cancelText.equals(""))) {
				cancel2Button.setVisibility(View.VISIBLE);
				bottomDivider.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.VISIBLE);
				cancel2Button.setText(cancelText);
				divider1.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
			}
		}



		// Applied after the mode branches so these colors override any color set there.
		if(cancelTextColorOverride != -1)
			cancelButton.setTextColor(cancelTextColorOverride);
		if(confirmTextColorOverride != -1)
			confirmButton.setTextColor(confirmTextColorOverride);

		// contentText takes precedence over spannableContent; with neither, the view is hidden,
		// which also skips the color flags below.
		if (!TextUtils.isEmpty(contentText)) {
			contentView.setText(contentText);
		} else {
			if(!TextUtils.isEmpty(spannableContent)) {
				contentView.setText(spannableContent);
			} else {
				contentView.setVisibility(View.GONE);
			}
		}
		if(contentTextSize!=0){
			setContentTextSize(contentTextSize);
		}
		if(linkMovementEnabled)
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
		if (contentGravity != 0) {
			contentView.setGravity(contentGravity);
		}
		if(contentView.getVisibility() == View.VISIBLE) {
			if (warnColorFlag) {
				contentView.setTextColor(getResources().getColor(R.color.dialog_warn));
			} else if (onlineColorFlag) {
				contentView.setTextColor(getResources().getColor(R.color.livebar_item_online_color));
			} else if (blueColorFlag) {
				contentView.setTextColor(getResources().getColor(R.color.color_5893fb));
			}
		}

		// The main-content view is optional in the layout, so null is checked before it is used.
		if(mainContentView != null && !TextUtils.isEmpty(mainText)){
			mainContentView.setText(mainText);
		}else{
			if (mainContentView!=null) {
				mainContentView.setVisibility(View.GONE);
			}
		}

		// A custom view replaces whatever is in contentLayout and forces the scrolling area to
		// show. customFrameView is used only when customView is null, and that path needs both
		// scrollView and contentFrame in the layout.
		if(customView != null){
			if (scrollView != null && contentFrame != null) {
				scrollView.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.GONE);
			}
			contentLayout.removeAllViews();
			contentLayout.addView(customView);
		}else if(customFrameView != null){
			scrollView.setVisibility(View.GONE);
			contentFrame.setVisibility(View.VISIBLE);

			contentFrame.removeAllViews();
			contentFrame.addView(customFrameView);
		}

		if(onKeyListener != null){
			getDialog().setOnKeyListener(onKeyListener);
		}

		// The table list is hidden only when there is neither array data nor an adapter with
		// items.
		if(tableData == null || tableData.length == 0){
			if(listAdapter == null || listAdapter.getCount() == 0){
				if (tableListView!=null) {
					tableListView.setVisibility(View.GONE);
				}
			}
		}
		// The inflater field is filled here because TableAdapter.getView inflates rows with it; it
		// must be set before the list first asks for a row.
		if (tableData == null || tableData.length == 0) { // 无数组数据
			if (listAdapter != null && listAdapter.getCount() > 0) {
				this.inflater = LayoutInflater.from(getActivity());
				tableListView.setOnItemClickListener(itemClickListener);
				tableListView.setAdapter(listAdapter);
			}
		} else { // 有数组数据
			this.inflater = LayoutInflater.from(getActivity());
			if (tableData.length > 0) {
				TableAdapter adapter = new TableAdapter();
				tableListView.setAdapter(adapter);
			}
		}

		if(contentTextSize!=0){
			setContentTextSize(contentTextSize);
		}
		if(customView != null){
			contentLayout.removeAllViews();
			contentLayout.addView(customView);
		}

		if(onKeyListener != null){
			getDialog().setOnKeyListener(onKeyListener);
		}

		if(maxHeightContainer != null && maxHeightRatio > 0) {
			maxHeightContainer.setMaxRatio(maxHeightRatio);
		}
		// Hook for subclasses, called after content and the max-height ratio are applied and
		// before the protocol row is added.
		onContentReady();
		//加协议
		if (!TextUtils.isEmpty(protocolText)) {
			FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.flInsideContent);
			contentLayout.setVisibility(View.VISIBLE);
			final View protocolView = LayoutInflater.from(getActivity()).inflate(R.layout.protocol_check_item, null);
			contentLayout.addView(protocolView);
			// The row becomes clickable only with a URL and both 《 and 》 present; otherwise it is
			// added with the layout's own text. The title runs from 《 up to but excluding 》, while
			// the span runs from 《 to one past 》. For "P《X》": title is "《X", and the span covers
			// indices 1 to 4, the whole "《X》".
			if (!TextUtils.isEmpty(protocolText)&&!TextUtils.isEmpty(protocolUrl)
					&& protocolText.contains("《") && protocolText.contains("》")){
				protocolText = getResources().getString(R.string.kcbkzz_title_startpart)+protocolText;
				final String title = protocolText.substring(protocolText.indexOf("《"), protocolText.indexOf("》"));
				SpannableString spannedString = new SpannableString(protocolText);
				final int startIndex = spannedString.toString().indexOf("《");
				final int endIndex = spannedString.toString().indexOf("》") + 1;
				TextView textView = (TextView) protocolView.findViewById(R.id.tv_hint);
				final ImageView imageView = (ImageView) protocolView.findViewById(R.id.img_check);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget){
						//以下是在页内查看
						if (protocolOpenUrl) {
							// Type "1" passes the URL as nexturl to be loaded; type "0" below
							// passes the title and puts protocolUrl in content. When
							// AppConfig.getBrokerId() equals the constant, both also request GBK
							// encoding.
							Intent intent = new Intent(getActivity(), FullScreenDialogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "1");
							bundle.putString("nexturl", protocolUrl);
							if(8635 == AppConfig.getBrokerId()){
								bundle.putString("encode_type", "GBK");
							}
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						} else {//以下是显示协议本文
							Intent intent = new Intent(getActivity(),FullScreenDialogActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "0");
							bundle.putString("title", title);
							bundle.putString("content", protocolUrl);
							if(8635 == AppConfig.getBrokerId()){
								bundle.putString("encode_type", "GBK");
							}
							intent.putExtras(bundle);
							getActivity().startActivity(intent);

						}

						// Opening the protocol counts as reading it, so the box is ticked and
						// confirm is unblocked.
						if (protocolNeedCheck) {
							protocolChecked = true;
							imageView.setBackgroundResource(R.drawable.news_comment_cbox_checked);
						}
					}

					@Override
					public void updateDrawState(TextPaint ds){
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.approriateness_blue));
						ds.setUnderlineText(false);//不显示下划线
					}
				};

				//ClickableSpan是继承了CharacterStyle，所以此处用CharacterStyle也是可以的
				spannedString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Confirm stays blocked until the user opens the link or taps the box, which
				// toggles protocolChecked.
				if (protocolNeedCheck) {
					protocolChecked = false;
					imageView.setVisibility(View.VISIBLE);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							if (!protocolChecked) {//选中
								protocolChecked = true;
								imageView.setBackgroundResource(R.drawable.news_comment_cbox_checked);
							} else {//取消
								protocolChecked = false;
								imageView.setBackgroundResource(R.drawable.news_comment_cbox_normal);
							}
						}
					});
				}
				textView.setText(spannedString);
				//然后添加点击响应事件，这个方法是必须的，否则点击不响应
				textView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// requestFeature has to run before super.onActivityCreated, which installs the dialog's
		// content view.
		if(fullScreen)
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onActivityCreated(savedInstanceState);

	}
	public void onViewsBound(View rootView) {

	}

	@Override
	public void onStart(){
		super.onStart();
		// In onStart the dialog window exists, so full-screen mode stretches it to match the
		// parent and clears its background.
		if(fullScreen) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				Window dialogWindow = dialog.getWindow();
				if (dialogWindow != null) {
					dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
			}
		}
	}

	public void onContentReady(){
	}
	/**
	 * Fires only when the dialog is cancelled, for example by a touch outside it; a dismiss() from
	 * a button click does not reach dismissListener.
	 */
	@Override
	public void onCancel(DialogInterface dialog){
		//点击外部取消
		if(dismissListener != null)
			dismissListener.onListener();
		super.onCancel(dialog);
	}

	private final class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view){
			onButtonClick(view);
		}
	}

	/**
	 * When the protocol is unchecked, confirm skips its listener, keeps this dialog open and shows
	 * a separate prompt dialog. In every other case the listener runs before the dismiss check, so
	 * it can call keepDialogOpen.
	 */
	public void onButtonClick(View view){
		if (view.getId() == R.id.confirm || view.getId() == R.id.confirm1_style2) {
			if (!protocolChecked) {
				skipDismiss = true;
				showMessage("提示", "请阅读协议并打勾");
			} else if(confirmListener != null)
				confirmListener.onListener();
		} else if (view.getId() == R.id.cancel || view.getId() == R.id.cancel_style2) {
			if(cancelListener != null)
				cancelListener.onListener();
		}else if ((view.getId() == R.id.title || view.getId() == R.id.confirm1_style2) && useTitleListener){//标题被点击
			if(confirmListener != null) {
				confirmListener.onListener();
			}
		}else if (view.getId() ==R.id.confirm2_style2) {
			if(confirm2Listener != null) {
				confirm2Listener.onListener();
			}
		}
		if (skipDismiss) {
			skipDismiss = false;
			return;
		}

		dismiss();
	}

	public interface ClickListener{
		void onListener();
	}

	@Override
	public void onDetach(){
		clearListeners();
		super.onDetach();
	}

	@Override
	public void onDestroy(){
		clearListeners();
		super.onDestroy();
	}

	private void clearListeners(){
		confirmButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		cancelListener = null;
		confirmListener = null;
		dismissListener = null;
		keyBackListener = null;
		if(getDialog() != null){
			getDialog().setOnDismissListener(null);
			getDialog().setOnCancelListener(null);
			getDialog().setOnKeyListener(null);
			getDialog().setOnShowListener(null);
		}
	}

	/**
	 * Does nothing if the activity is null or finishing; it uses an empty tag, so several of these
	 * dialogs can't be told apart by tag.
	 */
	public final void showDialog(Activity activity){
		if(activity != null && !activity.isFinishing()){
			this.show(activity.getFragmentManager(), "");
		}
	}

	/**
	 * Must be called before onCreateView; see there for when the text becomes a clickable link.
	 */
	public final void setProtocol(String protocolText, String protocolUrl, boolean protocolOpenUrl, boolean protocolNeedCheck) {
		this.protocolText = protocolText;
		this.protocolUrl = protocolUrl;
		this.protocolOpenUrl = protocolOpenUrl;
		this.protocolNeedCheck = protocolNeedCheck;
	}


	/**
	 * Rows are recycled through a ViewHolder stored in the view's tag; a cell with empty text
	 * hides its TextView instead of showing a blank.
	 */
	final class TableAdapter extends BaseAdapter{
		@Override
		public int getCount(){
			return tableData.length;
		}

		@Override
		public Object getItem(int position){
			return tableData[position];
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder tableHolder;
			if (convertView == null) {
				tableHolder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.base_dialog_adapter, null);
				tableHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				tableHolder.valueView = (TextView) convertView
						.findViewById(R.id.tv_value);

				convertView.setTag(tableHolder);
			} else {
				tableHolder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(tableData[position][0])) {
				tableHolder.nameView.setVisibility(View.VISIBLE);
				tableHolder.nameView.setText(tableData[position][0]);
			} else {
				tableHolder.nameView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(tableData[position][1])) {
				tableHolder.valueView.setVisibility(View.VISIBLE);
				tableHolder.valueView.setText(tableData[position][1]);
			} else {
				tableHolder.valueView.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
	final class ViewHolder {
		TextView nameView, valueView;
	}

	private NoScrollListView tableListView;
	private AdapterView.OnItemClickListener itemClickListener;


	/**
	 * Opens a new, independent BaseDialog with a single confirm button whose null listener simply
	 * dismisses it.
	 */
	protected void showMessage(String title, String text){
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		dialog.contentText = text;
		dialog.setConfirmButton("确认", null);
		dialog.showDialog(getActivity());
	}

	/**
	 * Sets mDismissed and mShownByMe by reflection, as DialogFragment.show does, before adding the
	 * fragment itself. If a field can't be reached, the stack trace is printed and showing
	 * continues. commitAllowingStateLoss lets the dialog be shown after the activity's state is
	 * saved instead of throwing.
	 */
	@Override
	public void show(FragmentManager fragmentManager, String tag){
		try {
			Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
			mDismissedField.setAccessible(true);
			mDismissedField.set(this, false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		try {
			Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
			mShownByMeField.setAccessible(true);
			mShownByMeField.set(this, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(this, tag);
		transaction.commitAllowingStateLoss();
	}
}
