/*
 * Hosts a BrowserFragment with its header hidden, inside a FrameLayout created in code, and passes
 * the intent extras on to the fragment. The back key steps back through the web view's history
 * before the default handling runs. A file-chooser result is delivered to the fragment's web view.
 * Finishing the activity also hides the soft keyboard. The "isToMain" extra, true by default,
 * decides whether onFinish runs the base behaviour.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

/**
 * 新股申购－隐藏头部界面
 */
@SuppressWarnings("deprecation")
public class NewStockBrowerActivity extends BaseActivity {
    FrameLayout container;
    Boolean toMain;
    private BrowserFragment browserFragment;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        container = new FrameLayout(this);
        // The container is built in code, so its id comes from its hash code; the fragment
        // transaction below needs this id to attach to.
        int id = container.hashCode();
        container.setId(id);
        setContentView(container);

        Bundle args = getIntent().getExtras();
        toMain = args.getBoolean("isToMain", true);
        browserFragment = BrowserFragment.newInstance(args);
        browserFragment.showHeader=false;
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the transaction not being kept across a restore.
        this.getSupportFragmentManager().beginTransaction().add(id, browserFragment, "browserFragment").commitAllowingStateLoss();

	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(browserFragment!=null&&browserFragment.webView!=null){
			WebView web = browserFragment.webView;
			// The back key is consumed while the page has history. Otherwise, or when there is no
			// fragment or web view, the base handling runs.
			if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
	            web.goBack();
	            return true;
	        }
		}
		
		return super.onKeyDown(keyCode, event);
	}

	protected void onFinish() {
        // With "isToMain" false, the base onFinish is skipped.
        if (toMain) {
            super.onFinish();
        }
    }

	@Override
    public void finish() {
        super.finish();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the container's window token to hide the keyboard for this window.
        im.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(browserFragment!=null&&browserFragment.webView!=null){
			
			MyWebVeiw myWeb = browserFragment.webView;
			// request code of the web view's file chooser
		    if (requestCode == MyWebVeiw.FILE_CHOOSER) {
				// With no pending upload callback, the result is dropped and super is not called.
				if(myWeb==null||myWeb.uploadMessage==null){
					return;
				}
	            Uri result = (data != null &&  resultCode == RESULT_OK) ? data.getData() : null;
	            // A RESULT_OK with no Intent falls back to captureUri. A cancel yields null.
	            if(result == null && data == null && resultCode == RESULT_OK && myWeb.captureUri != null) {
	                result = myWeb.captureUri;
	            }
	            new StringBuilder("MyWebVeiw FILECHOOSER_RESULTCODE result=").append(result);
	            Functions.logError();
	            // The callback always receives a value, null on cancel. Clearing both fields
	            // afterwards makes the next chooser start fresh.
	            myWeb.uploadMessage.onReceiveValue(result);
	            myWeb.uploadMessage = null;
	            myWeb.captureUri = null;
	            return;
		    }
		}
		// Other request codes, or a missing web view, go to the base handler.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
