/*
 * Forwards a pager's page selections to a MagicIndicator through a page-change listener.
 */
package com.android.dazhihui.ui.widget.magicIndicator.util;

import android.support.v4.view.ViewPager;

import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

/** Joins a tab indicator to a pager: the pager's page changes move the indicator. */
public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    /**
     * Each call adds another listener, and nothing here removes it. Only onPageSelected is
     * forwarded; scroll progress and state are ignored, so the indicator moves when a page is
     * selected rather than following the swipe.
     */
    public static void bind(final MagicIndicator indicator, ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
