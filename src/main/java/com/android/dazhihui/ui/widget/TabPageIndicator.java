/*
 * Builds one TextView tab per adapter page inside a horizontal scroll row and keeps the tabs in
 * step with the pager it listens to. notifyDataSetChanged rebuilds the tabs, and changeTheme
 * redraws titles, tip marks and colours; page selection, tip changes and rebuilds all end in
 * changeTheme. Tips are kept by position in a map that survives rebuilds. initStyle is separate
 * and sets only the strip background.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.util.AppConfig;

/**
 * The tab strip over a ViewPager: one tab per page title, a set number of tabs across the screen,
 * the current page's tab highlighted; a tab can carry a tip (style 2 a dot, 3 "NEW").
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    /**
     * Maps a position to its tip style; a position with no entry reads as 0, which adds no mark.
     */
    private final SparseIntArray tips = new SparseIntArray();
    private ViewPager viewPager;
    private int displayNumber = 4;
    private boolean smooth = true;
    private boolean onlyWhite;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setTabDisplayNumber(int number) {
        displayNumber = number;
    }

    public void setViewPagerScrollSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    /**
     * Each call adds this strip as another listener on the given pager.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Each tab takes an equal share of the screen width: 1080 px over the default 4 gives 270
        // px tabs. displayNumber must be non-zero, and a change takes effect only at the next
        // rebuild.
        int width = getResources().getDisplayMetrics().widthPixels / displayNumber;
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the pager, which calls back onPageSelected to redraw and scroll the
                    // strip.
                    setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        changeTheme();
    }

    /** With true the strip keeps the white look whatever the app's look is. */
    public void setIsOnlyShowWhite(boolean onlyWhite) {
        this.onlyWhite = onlyWhite;
    }

    /** Gives the strip the background of the look it shows. */
    public void initStyle() {
        setBackgroundColor(!onlyWhite && AppConfig.getInstance().lookFace == ThemeColor.BLACK ? 0xff1f2329 : 0xffffffff);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, smooth);
    }

    public void showTip(int position, int style) {
        tips.put(position, style);
        changeTheme();
    }

    public void hideTip(int position) {
        tips.delete(position);
        changeTheme();
    }

    /** Shows the tabs' titles, tips and the current tab in the app's look. */
    public void changeTheme() {
        // onlyWhite overrides the app's dark look here, just as it does in initStyle.
        boolean black = !onlyWhite && AppConfig.getInstance().lookFace == ThemeColor.BLACK;
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            int tip = tips.get(i);
            // Reached only when tabs exist, which requires the pager and its adapter.
            tab.setText(viewPager.getAdapter().getPageTitle(i) + (tip == 2 ? " •" : tip == 3 ? " NEW" : ""));
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? 0xff3e6ac5 : black ? 0xffa4a4a4 : 0xff333333);
        }
    }

    @Override
    public void onPageSelected(int position) {
        changeTheme();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a 1080 px strip, a 270 px tab at left 810 scrolls to 810 - 405
            // = 405; smoothScrollTo clamps at the ends.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
