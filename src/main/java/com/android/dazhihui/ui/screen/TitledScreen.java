package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A screen that so far shows only its title: the "title" extra, else screenTitle(). */
public abstract class TitledScreen extends BaseActivity {
    protected abstract String screenTitle();

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(titledPage());
    }

    /** A vertical page with the screen's title at its top, for a screen to add its views to. */
    protected LinearLayout titledPage() {
        String title = getIntent().getStringExtra("title");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        text.setText(title != null ? title : screenTitle());
        page.addView(text);
        return page;
    }
}
