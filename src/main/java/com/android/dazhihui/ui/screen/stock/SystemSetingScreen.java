/*
 * Shows two check boxes on a titled page: the look box starts checked when the saved theme is
 * BLACK, and the font box when the saved size is LARGE. A change updates AppConfig, writes the
 * value under its key in ConfigStore, commits it, and then notifies the static listener if one is
 * set. A look change also restyles this screen through changeLookFace before the listener is told.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.screen.TitledScreen;
import com.android.dazhihui.ui.screen.FontSize;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.util.AppConfig;

/**
 * The system settings screen: the look (夜间模式) and the font size (大字版), stored as the drawer's
 * rows of those names store them; a change tells the listeners the drawer handed over when its
 * 系统设置 row opened the screen (the main screen).
 */
public class SystemSetingScreen extends TitledScreen {
    /**
     * Static, so whatever set them reaches every opened instance; each stays null until set, and
     * the change handlers check for that.
     */
    static ThemeListener themeListener;
    static FontListener fontListener;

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
        LinearLayout page = titledPage();
        CheckBox look = new CheckBox(this);
        look.setText(R.string.DrawerSettingMenu_ChangeLook);
        look.setChecked(AppConfig.getInstance().lookFace == ThemeColor.BLACK);
        look.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored under "dzh_look_face" as ThemeColor's value: 0 for BLACK, 1 for WHITE.
                AppConfig.getInstance().lookFace = isChecked ? ThemeColor.BLACK : ThemeColor.WHITE;
                // The value is written and committed before the listener is notified, so the
                // stored value is already the new one when the listener runs.
                ConfigStore configStore = ConfigStore.getInstance();
                configStore.putInt("dzh_look_face", AppConfig.getInstance().lookFace.value);
                configStore.commit();
                // Restyles this screen to the new look before the rest of the app is told.
                changeLookFace(AppConfig.getInstance().lookFace);
                if (themeListener != null) {
                    themeListener.onThemeChanged();
                }
            }
        });
        CheckBox font = new CheckBox(this);
        font.setText(R.string.DrawerSettingMenu_LargeSwitch);
        font.setChecked(AppConfig.getInstance().typeFace == FontSize.LARGE);
        font.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored under "dzh_type_face": 1 for LARGE, 0 for NORMAL.
                AppConfig.getInstance().typeFace = isChecked ? FontSize.LARGE : FontSize.NORMAL;
                ConfigStore configStore = ConfigStore.getInstance();
                // Unlike the look, the font stores a literal 1 or 0 rather than an enum value, and
                // this screen is not restyled; only the listener reacts.
                configStore.putInt("dzh_type_face", isChecked ? 1 : 0);
                configStore.commit();
                if (fontListener != null) {
                    fontListener.onFontChanged();
                }
            }
        });
        page.addView(look);
        page.addView(font);
        setContentView(page);
    }

    @Override
    protected String screenTitle() {
        return getString(R.string.DrawerSettingMenu_SystemSetting);
    }
}
