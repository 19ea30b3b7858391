/*
 * Robolectric tests for the market tab of MainScreen, which every test opens in setup after
 * starting StubServers. pager() finds the market ViewPager and page() finds the fragment it
 * currently shows, so both must be called again after every page change. The tests check the tab
 * strip built from the server menu, the quotes on the default page, and that tapping a quote opens
 * the chart. They also check that a link tab opens its web page once and then returns to the
 * previous page. Finally, they check that the Hong Kong/US page switches markets through its
 * selector bar.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.widget.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {
    private StubServers servers;
    private MainScreen main;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        // tab2 is the market tab, so every test starts with the market fragment as the current
        // fragment.
        main.findViewById(R.id.tab2).performClick();
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    private MyViewPager pager() {
        // This is looked up again on every call because the current fragment's view can be
        // rebuilt.
        return (MyViewPager) main.getCurrentFragment().getView().findViewById(R.id.market_pager);
    }

    private MarketBaseFragment page() {
        MarketTabFragment market = (MarketTabFragment) main.getCurrentFragment();
        // The tag is the one the pager's adapter gives each page fragment: position 1 gives
        // "android:switcher:<market_pager id>:1". It yields null until that page has been created.
        return (MarketBaseFragment) market.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.market_pager + ":" + pager().getCurrentItem());
    }

    @Test
    public void theMarketTabShowsTheServerMenuAndItsDefaultPagesQuotes() throws Exception {
        View strip = main.getCurrentFragment().getView().findViewById(R.id.market_tab);
        // The strip fills from the server menu asynchronously, so the test waits for its first
        // label before comparing the full list.
        Wait.until(() -> ScreenText.texts(strip).contains("自选"));
        assertEquals(Arrays.asList("自选", "综合", "沪深", "板块", "港美 •", "全球", "新股 NEW", "资讯"), ScreenText.texts(strip));
        // The default page is index 1 ("综合"), not the first menu entry.
        assertEquals(1, pager().getCurrentItem());
        // page() is re-evaluated on each poll because the page fragment and its quote list may not
        // exist yet.
        Wait.until(() -> ScreenText.texts(page().getView()).contains("上证指数"));
        ListView list = (ListView) page().getView().findViewById(R.id.stock_list);
        // Row 0 is 上证指数, whose chart is started with the code SH000001.
        shadowOf(list).performItemClick(0);
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(StockChartScreen.class.getName(), chart.getComponent().getClassName());
        assertEquals("SH000001", chart.getStringExtra("code"));
    }

    @Test
    public void aLinkTabOpensItsPageOnceAndGoesBackToTheLastPage() throws Exception {
        View strip = main.getCurrentFragment().getView().findViewById(R.id.market_tab);
        Wait.until(() -> ScreenText.texts(strip).contains("新股 NEW"));
        // Index 6 is the "新股 NEW" link tab. Selecting it starts a browser on /page/ipo.html
        // instead of showing a page.
        pager().setCurrentItem(6);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(servers.http.url() + "/page/ipo.html", page.getStringExtra("nexturl"));
        // No second activity is queued, so the link opened exactly once.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // Advancing 600 ms of main-looper time lets the delayed switch back run. The pager then
        // returns to page 1, and the tab's label loses its " NEW" badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, pager().getCurrentItem());
        assertEquals("新股", ScreenText.texts(strip).get(6));
    }

    @Test
    public void theHongKongAndUsPageSwitchesMarketsWithItsSelectorBar() throws Exception {
        View strip = main.getCurrentFragment().getView().findViewById(R.id.market_tab);
        Wait.until(() -> ScreenText.texts(strip).contains("港美 •"));
        // Index 4 is the "港美 •" page.
        pager().setCurrentItem(4);
        // This lets the posted page switch run before page() looks for the new fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Wait.until(() -> ScreenText.texts(page().getView()).contains("腾讯控股"));
        RecyclerView bar = (RecyclerView) page().getView().findViewById(R.id.recycler_view);
        // This lets the RecyclerView lay out its items, so that
        // findViewHolderForAdapterPosition(1) returns a holder rather than null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Position 1 of the selector bar picks the other market. The list must then show 苹果 and no
        // longer show 腾讯控股.
        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        Wait.until(() -> ScreenText.texts(page().getView()).contains("苹果"));
        assertTrue(!ScreenText.texts(page().getView()).contains("腾讯控股"));
    }
}
