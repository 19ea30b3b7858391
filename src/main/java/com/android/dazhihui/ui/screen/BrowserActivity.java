/*
 * Shows a web page in a screen of its own: it titles the screen from the "names" extra and loads
 * the "nexturl" extra in a web view.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;

import com.android.dazhihui.ui.widget.MyWebVeiw;

/** A screen showing the web page of its "nexturl" extra, titled by "names". */
public class BrowserActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing "names" extra gives a null title.
        setTitle(getIntent().getStringExtra("names"));
        MyWebVeiw webView = new MyWebVeiw(this);
        // The web view is the screen's whole content; BaseActivity applies the look after this
        // method returns.
        setContentView(webView);
        String url = getIntent().getStringExtra("nexturl");
        // Without a "nexturl" extra the screen shows an empty web view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
