/*
 * Checks the tab bar of the fund screen: the titles it shows, and the link tab that opens a
 * browser instead of a page. Selecting the link tab starts a browser intent and then returns the
 * pager to the tab that was shown before. The "NEW" mark is removed from that tab's title
 * afterwards.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.ui.delegate.screen.FundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fund screen: the trade menu's fund entry as tabs (TradeLiCaiFragment). */
@RunWith(RobolectricTestRunner.class)
public class FundScreenTest extends FundFixture {
    @Test
    public void theFundEntrysTabsAreShownAndALinkTabOpensItsPageAndStepsBack() throws Exception {
        FundActivity screen = fundScreen(new Intent());
        View tabs = screen.findViewById(R.id.market_tab);
        // The last tab is the fund notice link, marked "NEW" until it has been opened.
        assertEquals(Arrays.asList("基金", "赎回", "转换", "撤单", "基金公告 NEW"), ScreenText.texts(tabs));
        page(screen, 2);
        // Selecting the link tab starts an activity whose "nexturl" extra ends in the notice page
        // path, instead of showing a page.
        pager(screen).setCurrentItem(4, false);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertTrue(browser.getStringExtra("nexturl").endsWith("/web/notice.html"));
        // Runs 600 ms of main-looper time, enough for the delayed return to tab 2 and for the
        // title change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(2, pager(screen).getCurrentItem());
        assertEquals("基金公告", ScreenText.texts(tabs).get(4));
    }
}
