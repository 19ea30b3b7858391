/*
 * Shows the "str" intent extra as plain text in a scrolling view built in code, with no layout
 * file. A missing extra leaves the text empty.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/** Shows a record's details, the text of its "str" extra, one "title: value" per line. */
public class TradeText extends DelegateBaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        TextView text = new TextView(this);
        text.setPadding(32, 16, 32, 16);
        text.setTextSize(16);
        text.setText(getIntent().getStringExtra("str"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
