package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

/** The system settings screen. */
public class SystemSetingScreen extends BaseActivity {

    /** Told when the user switched the look (theme). */
    public interface ThemeListener {
        void onThemeChanged();
    }

    /** Told when the user switched the font size. */
    public interface FontListener {
        void onFontChanged();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.DrawerSettingMenu_SystemSetting);
    }
}
