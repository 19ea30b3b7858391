/*
 * Builds a padded text view inside a scroll view; only screenType 3 fills in a title and the
 * disclaimer text.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/** A settings text page; the "screenType" extra 3 is the risk warning and disclaimer. */
public class SettingThirdScreen extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        // A missing extra reads as 0, so any other or absent screenType shows an empty scrolling
        // page.
        if (getIntent().getIntExtra("screenType", 0) == 3) {
            setTitle(R.string.DrawerSettingMenu_Disclaimer);
            text.setText(R.string.disclaimer_text);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
