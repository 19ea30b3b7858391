/*
 * Hosts five bottom tabs, a drawer holding SettingFragment, and a title header. Tab buttons and
 * Intents call showTab, which asks FragmentSwitcher for the tab's page, hides the old page, shows
 * or adds the new one, then applies the current look and activates it. The activity also listens
 * to the drawer and the system settings: theme changes restyle the header, the drawer and the
 * current page, and font changes reach every BaseFragment.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.FragmentSwitcher;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.util.AppConfig;

/**
 * The main screen: five bottom tabs whose pages FragmentSwitcher keeps, and the left drawer with
 * the settings menu.
 */
public class MainScreen extends BaseActivity implements SystemSetingScreen.ThemeListener,
        SystemSetingScreen.FontListener {
    public static final int LEFT_MENU = 1;
    /** The tab to show, as an extra of the Intent that opens or returns to the main screen. */
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_TRADE = 3;
    /**
     * TAB_IDS and TAB_FLAGS run in step: index i pairs a bottom button with its page flag, and
     * showTab takes its tab as that index.
     */
    private static final int[] TAB_IDS = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
    private static final int[] TAB_FLAGS = {FragmentSwitcher.tab1Flag, FragmentSwitcher.tab2Flag,
            FragmentSwitcher.tab3Flag, FragmentSwitcher.tab4Flag, FragmentSwitcher.tab5Flag};

    private FragmentSwitcher fragmentSwitcher;
    private DrawerLayout drawerLayout;
    private SettingFragment menu;
    private BaseFragment currentFragment;
    /**
     * Stays -1 until a page is first shown.
     */
    private int currentTab = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main_screen);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragmentSwitcher = new FragmentSwitcher();
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A final copy of i for the listener to capture.
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu(LEFT_MENU);
            }
        });
        menu = new SettingFragment();
        // The listeners are set before the drawer is committed, so its setting changes reach this
        // screen from the start.
        menu.themeListener = this;
        menu.fontListener = this;
        // commitNow attaches the drawer before the first tab is shown below.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.left_menu_frame, menu).commitNow();
        // Opens the tab the Intent names, or the home tab when it names none.
        showTab(getIntent().getIntExtra(EXTRA_TAB, 0));
        // The answer makes tab 5 the page of its header (FragmentSwitcher's listener).
        LeftMenuConfigManager.getInstace().requestLeftMenuConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls read this Intent; with no tab extra, the current
        // tab is kept and its page is activated again.
        setIntent(intent);
        showTab(intent.getIntExtra(EXTRA_TAB, currentTab));
    }

    /** Shows the current page of a bottom tab (0 = home .. 4 = mine), in the current look. */
    public void showTab(int tab) {
        BaseFragment fragment = fragmentSwitcher.getFragment(TAB_FLAGS[tab]);
        ((TextView) findViewById(R.id.main_title)).setText(((Button) findViewById(TAB_IDS[tab])).getText());
        if (fragment == null) {
            return;
        }
        // Choosing the tab already shown only calls onActivate again, so its page can refresh.
        if (fragment == currentFragment) {
            fragment.onActivate();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            // The old page is hidden, not removed, so it stays added and keeps its view for a
            // later return.
            currentFragment.onDeactivate();
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content_frame, fragment);
        }
        // commitNow runs the hide and show at once, so the look and onActivate go to the page that
        // is actually showing.
        transaction.commitNow();
        fragment.applyTheme(AppConfig.getInstance().lookFace);
        currentFragment = fragment;
        currentTab = tab;
        fragment.onActivate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /** Opens the drawer menu when it is closed, and closes it when it is open. */
    public void toggleMenu(int menu) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, false);
        } else {
            drawerLayout.openDrawer(GravityCompat.START, false);
        }
    }

    public boolean isMenuOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * The drawer or the system settings switched the look: the header, the drawer (whose rows
     * switch from its currentTheme) and the page shown take it.
     */
    @Override
    public void onThemeChanged() {
        ThemeColor lookFace = AppConfig.getInstance().lookFace;
        changeLookFace(lookFace);
        menu.currentTheme = lookFace;
        menu.applyTheme(lookFace);
        if (currentFragment != null) {
            currentFragment.applyTheme(lookFace);
        }
    }

    /** The drawer or the system settings switched the font size: every page takes it. */
    @Override
    public void onFontChanged() {
        // Every BaseFragment the manager holds takes the new size, hidden tabs as well as the one
        // shown.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).applyFontSize(AppConfig.getInstance().typeFace);
            }
        }
        // Redraws the drawer's rows, so its 大字版 box shows the size.
        menu.applyTheme(menu.currentTheme);
    }

    @Override
    protected void changeLookFace(ThemeColor lookFace) {
        super.changeLookFace(lookFace);
        // The black look gets the black header colour; any other look gets the white one.
        int header = getResources().getColor(lookFace == ThemeColor.BLACK
                ? R.color.theme_black_head_bg_color : R.color.theme_white_head_bg_color);
        findViewById(R.id.main_header).setBackgroundColor(header);
    }
}
