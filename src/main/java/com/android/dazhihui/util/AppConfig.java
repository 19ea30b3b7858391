package com.android.dazhihui.util;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.screen.FontSize;
import com.android.dazhihui.ui.screen.ThemeColor;

/**
 * The product's configuration: the broker (channel) id that selects broker-specific behaviour,
 * feature switches, and the user's look and font size.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public ThemeColor lookFace = ThemeColor.WHITE;
    public FontSize typeFace = FontSize.NORMAL;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the look and font size the user chose, as the drawer stores them. */
    public void loadUserSettings() {
        ConfigStore store = ConfigStore.getInstance();
        lookFace = store.getInt("dzh_look_face", 1) == 0 ? ThemeColor.BLACK : ThemeColor.WHITE;
        typeFace = store.getInt("dzh_type_face", 0) == 1 ? FontSize.LARGE : FontSize.NORMAL;
    }

    public String getVersion() {
        return DzhApplication.getInstance().getString(R.string.app_version);
    }

    /** The broker (channel) id, e.g. 8636; 86xx values select broker-specific texts and flows. */
    public static int getBrokerId() {
        return DzhApplication.getInstance().getResources().getInteger(R.integer.broker_id);
    }

    public static boolean isMyFragmentEnabled() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.my_fragment_enabled);
    }

    /** Whether the start-up agreement is the kjxy list form rather than the yshy/mzsm texts. */
    public static boolean useKjxyAgreement() {
        return DzhApplication.getInstance().getResources().getBoolean(R.bool.kjxy_agreement);
    }

    /** The address that answers with the customer-service hotline numbers. */
    public static String getServicePhone() {
        return DzhApplication.getInstance().getString(R.string.hotline_url);
    }

    public static String getCompanyName() {
        return DzhApplication.getInstance().getString(R.string.company_name);
    }
}
