/*
 * Robolectric tests that drive the bottom tabs of MainScreen against StubServers, which are opened
 * before each test and closed after it. One test opens the news tab and waits for its list to fill
 * from the stub. It checks the row titles, then taps a row and checks that BrowserActivity starts
 * with that article's address. The other test keeps clicking the mine tab until the left-menu
 * configuration has turned it into a BrowserFragment, then checks its title and the page its web
 * view loaded.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private StubServers servers;
    private MainScreen main;

    @Before
    public void start() throws Exception {
        // The stub servers are started before MainScreen is built, so the requests made while the
        // activity is set up can reach them.
        servers = new StubServers();
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    @Test
    public void theNewsTabListsTheNewsAndARowOpensItsArticle() throws Exception {
        main.findViewById(R.id.tab3).performClick();
        // The news fragment's root view is itself the ListView, so the cast works on getView()
        // directly.
        ListView list = (ListView) main.getCurrentFragment().getView();
        // The list loads asynchronously, so the test polls until the adapter holds the four
        // stories that the stub serves.
        Wait.until(() -> list.getAdapter().getCount() == 4);
        // populateItems creates the adapter's row views as children of the list, so ScreenText can
        // read their text.
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("浦发银行发布三季度业绩报告", "腾讯控股回购股份", "贵州茅台发布年度分红方案", "沪深两市成交额突破万亿"),
                ScreenText.texts(list));
        // This drains every activity the home tab started during setup, so the next
        // getNextStartedActivity call returns only the one started by the row click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what the home tab started
        }
        // Index 3 is the fourth row, and its article address is the stub HTTP base followed by
        // /page/news3.html.
        shadowOf(list).performItemClick(3);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(servers.http.url() + "/page/news3.html", article.getStringExtra("nexturl"));
    }

    @Test
    public void theMineTabBecomesItsBrowserPageWhenTheLeftMenuConfigurationArrives() throws Exception {
        // The click is repeated on every poll because the tab only becomes a BrowserFragment once
        // the configuration has arrived. A single early click could leave a different fragment
        // showing.
        Wait.until(() -> {
            main.findViewById(R.id.tab5).performClick();
            return main.getCurrentFragment() instanceof BrowserFragment;
        });
        BrowserFragment mine = (BrowserFragment) main.getCurrentFragment();
        assertTrue(ScreenText.texts(mine.getView()).contains("我的"));
        assertEquals("http://www.baidu.com", shadowOf(mine.webView).getLastLoadedUrl());
    }
}
