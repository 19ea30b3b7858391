package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.widget.TextView;

/** A screen that so far shows only its title: the "title" extra, else screenTitle(). */
public abstract class TitledScreen extends BaseActivity {
    protected abstract String screenTitle();

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        text.setText(title != null ? title : screenTitle());
        setContentView(text);
    }
}
