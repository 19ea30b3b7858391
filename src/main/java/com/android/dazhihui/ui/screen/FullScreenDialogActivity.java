/*
 * Shows one agreement full-screen from its Intent extras, either as a web page or as scrolling
 * plain text, picked by the type extra.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * Shows one agreement in full: type "1" loads the page at "nexturl" (decoded as "encode_type"
 * when given), type "0" shows "title" and "content" as text.
 */
public class FullScreenDialogActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras become an empty Bundle, so every lookup gives null, and any type but "1",
        // including none, takes the text branch.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if ("1".equals(extras.getString("type"))) {
            MyWebVeiw webView = new MyWebVeiw(this);
            if (extras.getString("encode_type") != null) {
                // Set before loadUrl so the page is decoded with it.
                webView.getSettings().setDefaultTextEncodingName(extras.getString("encode_type"));
            }
            webView.loadUrl(extras.getString("nexturl"));
            setContentView(webView);
        } else {
            setTitle(extras.getString("title"));
            TextView text = new TextView(this);
            text.setPadding(32, 32, 32, 32);
            text.setText(extras.getString("content"));
            // Wrapped in a ScrollView so content longer than the screen can scroll.
            ScrollView scroll = new ScrollView(this);
            scroll.addView(text);
            setContentView(scroll);
        }
    }
}
