/*
 * Shows a PDF file named by Intent extras for the user to read and confirm. onCreate applies
 * optional status-bar tint and title-bar styling, then loads the file into PDFView with a custom
 * scroll handle that shows the consent row only at the end of the document. The back button
 * finishes with RESULT_CANCELED and the confirm button with RESULT_OK. With PDF_TYPE "1", confirm
 * stays disabled until the checkbox is ticked.
 */
package com.brirovo.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.brirovo.sdk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;

public class PDFPreviewActivity extends Activity {

	PDFView pdfView;

	ImageView pdf_iv_back;
	TextView pdf_tv_title;
	TextView pdf_tv_notice;

	PDFView pdf_pdfView;
	Button pdf_btn_ok;
	Button pdf_btn_download;
	CheckBox cb_check;

	ImageView iv_to_top;
	ImageView iv_to_bottom;
	LinearLayout ll_check;
	LinearLayout ll_title;

	String title;
	String notice;
	String check;
	/**
	 * Only "1" makes the checkbox required; any other value, including a missing or empty extra,
	 * behaves as "2".
	 */
	String type = "2"; //1：必须勾选同意后才能确定

	String path;
	/**
	 * Static, so it outlives the instance; onDestroy sets it back to null.
	 */
	static byte[] rawBytes;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestFeature must come before the tint manager below installs the decor and before
		// setContentView. Called after content is added, the framework throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		if(null != getIntent()){
			// Like the title extras, STATUS_COLOR is given to setStatusBarTintResource, so it must
			// be a resource id; -1 skips tinting completely.
			int statusColor = getIntent().getIntExtra("STATUS_COLOR", -1);
			//是否属于需要处理的状态栏需要做特殊处理
			if (statusColor != -1){
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentStatus(true);
				}
				//使状态栏兼容沉浸式
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				//使用资源文件设置状态栏颜色
				tintManager.setStatusBarTintResource(statusColor);
			}
		}

		setContentView(R.layout.pdf_activity_pdfpreview);
		if (getActionBar() != null) {
			this.getActionBar().hide();
		}

		pdf_iv_back = (ImageView) findViewById(R.id.pdf_iv_back);
		pdf_tv_title = (TextView) findViewById(R.id.pdf_tv_title);
		pdf_tv_notice = (TextView) findViewById(R.id.tv_notice);
		pdf_tv_title = (TextView) findViewById(R.id.pdf_tv_title);
		pdf_pdfView = (PDFView) findViewById(R.id.pdf_pdfView);
		pdf_btn_ok = (Button) findViewById(R.id.pdf_btn_ok);
		pdf_btn_download = (Button) findViewById(R.id.pdf_btn_download);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
		cb_check = (CheckBox) findViewById(R.id.pdf_checkbox);

		iv_to_top = (ImageView) findViewById(R.id.iv_to_top);
		iv_to_bottom = (ImageView) findViewById(R.id.iv_to_bottom);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);


		if (null != getIntent()) {
			//读取标题栏的颜色和资源
			int color = getIntent().getIntExtra("TITLE_BAR_COLOR",-1);
			int resId = getIntent().getIntExtra("TITLE_BAR_COLOR_RES",-1);
			int textColor = getIntent().getIntExtra("TITLE_TXT_COLOR",-1);
			int leftRes = getIntent().getIntExtra("TITLE_LEFT_RES",-1);

			// The background colour is applied first, and a TITLE_BAR_COLOR_RES resource then
			// replaces it when both are present.
			if (color != -1){
				ll_title.setBackgroundColor(color);
			}

			if (resId != -1){
				ll_title.setBackgroundResource(resId);
			}

			if (textColor != -1){
				pdf_tv_title.setTextColor(textColor);
			}
			if (leftRes != -1){
				pdf_iv_back.setImageResource(leftRes);
			}


			path = getIntent().getStringExtra("PDF_PATH");
			title = getIntent().getStringExtra("PDF_TITLE");
			notice = getIntent().getStringExtra("PDF_NOTICE_TEXT");
			check = getIntent().getStringExtra("PDF_CHECK_TEXT");
			type = getIntent().getStringExtra("PDF_TYPE");

			// Resets the type after getStringExtra, which replaces the field default when the
			// extra is absent.
			if(TextUtils.isEmpty(type)) {
				type = "2";
			}

			// 判断是否传入notice
			if (!TextUtils.isEmpty(notice)) {
				pdf_tv_notice.setVisibility(View.VISIBLE);
				pdf_tv_notice.setText(notice);
			} else {
				pdf_tv_notice.setVisibility(View.GONE);
			}

			// The checkbox text is set whatever the type is; the box itself is shown only for type
			// "1" below.
			cb_check.setText(check);
			pdf_tv_title.setText(title);
			// 设置PDF查看控件
			if (!TextUtils.isEmpty(path)) {

				// Nothing loads when PDF_PATH is empty, and the scroll handle and jump buttons are
				// then never wired.
				File f = new File(path);

				PDFView.Configurator configurator = pdf_pdfView.fromFile(f);
				configurator.scrollHandle = (new ScrollHandle() {
							  @Override
							  public void setScroll(float value) {
								  // The view reports scroll position as a fraction, and exactly 1
								  // means the end of the document; any other position hides the
								  // consent row, so it appears only once the reader scrolls to the
								  // bottom.
								  if (value == 1) {
									  ll_check.setVisibility(View.VISIBLE);

								  } else {
									  ll_check.setVisibility(View.GONE);
								  }
							  }


							  @Override
							  public boolean shown() {
								  return false;
							  }

							  @Override
							  public void show() {
							  }

							  @Override
							  public void hide() {

							  }

							  @Override
							  public void hideDelayed() {

							  }

							  @Override
							  public void setPageNum(int pageNum) {

							  }

							  @Override
							  public void setupLayout(final PDFView pdfView) {

								  // The jump buttons are wired here because this callback is where
								  // the loaded PDFView becomes available.
								  iv_to_top.setOnClickListener(new OnClickListener() {
									  @Override
									  public void onClick(View v) {
										  pdfView.jumpTo(0);
									  }
								  });
								  iv_to_bottom.setOnClickListener(new OnClickListener() {
									  @Override
									  public void onClick(View v) {
										  // Pages are zero-based, so a 10-page file jumps to index
										  // 9.
										  pdfView.jumpTo(pdfView.getPageCount() - 1);
									  }
								  });
							  }

							  @Override
							  public void destroyLayout() {

							  }
						  }
				);

				configurator.load();
			}
		}

        // With type "1", confirm starts disabled and follows the checkbox state, so RESULT_OK can
        // only be returned while the box is ticked.
        if("1".equals(type)) {
            cb_check.setVisibility(View.VISIBLE);
            pdf_btn_ok.setEnabled(false);
            cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        pdf_btn_ok.setEnabled(true);
                    }else {
                        pdf_btn_ok.setEnabled(false);
                    }
                }
            });
        }else{
            cb_check.setVisibility(View.GONE);
        }

		//设置返回按钮和确定按钮的返回值
		pdf_iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PDFPreviewActivity.this
						.setResult(Activity.RESULT_CANCELED);
				PDFPreviewActivity.this.finish();
			}
		});


		pdf_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the result code is returned; the Intent carries no data.
				PDFPreviewActivity.this.setResult(Activity.RESULT_OK);
				PDFPreviewActivity.this.finish();
			}
		});

		// 提示文件的存放路径
		pdf_btn_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the first match of the external-storage path from the file path. For
				// example, storage "/storage/emulated/0" and path
				// "/storage/emulated/0/Download/a.pdf" display as "/Download/a.pdf".
				new AlertDialog.Builder(v.getContext())
						.setMessage("文件已经下载，请在文件浏览器中查找，文件的地址为：\n"+	path.replaceFirst(Environment.getExternalStorageDirectory().getPath(), ""))
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static bytes so they are not kept after this screen is gone.
		rawBytes = null;
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Same as the launcher screen's helper: it sets or clears only the translucent-status flag
		// and writes the edited params back to the window.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
