/*
 * Robolectric tests for StockChartScreen, its overflow menu and the Hong Kong broker queue.
 * chart() opens a chart from code, name and market, and waits until minute prices and the two-line
 * title have loaded. The tests cover the HK title format, the queue screen and its polling, and
 * the A-share overflow menu: adding a self stock, switching to the black look, and opening F10.
 * They also cover the order of back presses and how queue rows pair sell and buy entries. The look
 * is stored in the AppConfig singleton, so teardown sets it back to white.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.dazhihui.QueueDataManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockChartTest {
    private StubServers servers;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        // The self list is reloaded so that menu state such as "加入自选" starts from the local data.
        SelfSelectedStockManager.getInstance().loadDataFromLocal();
    }

    @After
    public void stop() throws Exception {
        servers.close();
        // One test switches to the black look, and AppConfig outlives the test, so later tests
        // would otherwise start black.
        AppConfig.getInstance().lookFace = ThemeColor.WHITE;
    }

    private StockChartScreen chart(String code, String name, int market) throws Exception {
        Intent intent = new Intent().putExtra("code", code).putExtra("name", name).putExtra("type", 1).putExtra("market", market);
        StockChartScreen screen = Robolectric.buildActivity(StockChartScreen.class, intent).setup().get();
        // The chart is ready when it has minute prices and the title shows two texts: name with
        // code, and the price line.
        Wait.until(() -> screen.fragment.stockChartContainer.getMinChartPrices().length > 0
                && ScreenText.texts(screen.findViewById(R.id.stock_info)).size() == 2);
        return screen;
    }

    @Test
    public void aHongKongChartShowsTheQuoteAndOpensTheBrokerQueueThatIsPolled() throws Exception {
        StockChartScreen screen = chart("HK00700", "腾讯控股", 3);
        List<String> title = ScreenText.texts(screen.findViewById(R.id.stock_info));
        assertEquals("腾讯控股 HK00700", title.get(0));
        // The price has three decimals, then two spaces, then a signed percentage with two
        // decimals, for example "350.200  +1.25%".
        assertTrue(title.get(1).matches("\\d+\\.\\d{3}  [+-]\\d+\\.\\d{2}%"));
        screen.findViewById(R.id.chart_queue).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        HKQueueListScreen queue = Robolectric.buildActivity(HKQueueListScreen.class, next).setup().get();
        Wait.until(() -> ((ListView) queue.findViewById(R.id.queue_list)).getCount() > 0);
        // The current array is kept by reference. Each poll replaces it with a new array, so any
        // change in identity shows a poll took place.
        int[][] first = QueueDataManager.getInstance().sellQueue;
        List<String> texts = ScreenText.texts(queue.findViewById(R.id.queue_list));
        assertTrue(texts.contains("卖1") && texts.contains("买5"));
        // Three seconds of main-looper time lets the polling timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wait.until(() -> QueueDataManager.getInstance().sellQueue != first);
        assertNotSame(first, QueueDataManager.getInstance().sellQueue);
    }

    @Test
    public void theOverflowMenuAddsTheSelfStockSwitchesTheLookAndOpensTheInfoPage() throws Exception {
        StockChartScreen screen = chart("SH600000", "浦发银行", 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remind_add).getVisibility());
        // An A-share chart shows the remind button and hides the queue button, which HK charts
        // use.
        assertEquals(View.GONE, screen.findViewById(R.id.chart_queue).getVisibility());
        ListView menu = openMenu(screen);
        // The indices used below follow this order: 0 adds the self stock, 5 is night mode, 3 is
        // F10.
        assertEquals(Arrays.asList("加入自选", "所属分组", "刷新", "F10资料", "个股页", "夜间模式", "关闭"), ScreenText.texts(menu));
        shadowOf(menu).performItemClick(0);
        assertTrue(SelfSelectedStockManager.getInstance().contains("SH600000"));
        assertEquals(View.GONE, screen.findViewById(R.id.remind_add).getVisibility());
        // Picking an item closes the menu.
        assertFalse(screen.fragment.popupWindow.isShowing());

        shadowOf(openMenu(screen)).performItemClick(5);
        // Night mode stores 0 under dzh_look_face and applies ThemeColor.BLACK.
        assertEquals(0, ConfigStore.getInstance().getInt("dzh_look_face", 1));
        assertEquals(ThemeColor.BLACK, screen.fragment.currentTheme);

        shadowOf(openMenu(screen)).performItemClick(3);
        assertEquals(servers.http.url() + "/stockinfo/SH600000", shadowOf(screen).getNextStartedActivity().getStringExtra("nexturl"));

        openMenu(screen);
        PopupWindow popup = screen.fragment.popupWindow;
        popup.getContentView().findViewById(R.id.chart_menu_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    private static ListView openMenu(StockChartScreen screen) {
        screen.findViewById(R.id.chart_menu).performClick();
        ListView menu = (ListView) screen.fragment.popupWindow.getContentView().findViewById(R.id.chart_menu_list);
        // The menu's rows are only created once populateItems is called, so the helper populates
        // before returning.
        shadowOf(menu).populateItems();
        return menu;
    }

    @Test
    public void backFromMoreOfAHongKongStockReturnsToTheMinuteChartFirst() throws Exception {
        StockChartScreen screen = chart("HK00700", "腾讯控股", 3);
        screen.findViewById(R.id.chart_more).performClick();
        // Back from the more view only returns to the minute chart. The screen finishes only on
        // the second back press.
        screen.onBackPressed();
        assertEquals(StockChartContainer.SwitchType.MIN_CHART, screen.fragment.stockChartContainer.getSwitchType());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void queueRowsPairSellAndBuyEntriesLevelByLevel() {
        // No intent is given, because this test sets the queues directly and calls onQueueUpdate
        // itself instead of waiting for data.
        HKQueueListScreen queue = Robolectric.buildActivity(HKQueueListScreen.class).setup().get();
        // Each side lists its level's entries down the rows, labelling only a level's first row.
        // Sell level 1 {1201, 0} fills rows 0 and 1, with the 0 shown blank. The empty sell level
        // 2 still gets its label "卖2" at row 2. The four buy entries of 买1 make four rows in all.
        QueueDataManager.getInstance().sellQueue = new int[][]{{1201, 0}, {}};
        QueueDataManager.getInstance().buyQueue = new int[][]{{1234, 2843, 3440, 4088}};
        queue.onQueueUpdate();
        List<HKQueueListScreen.QueueRow> rows = ((HKQueueListScreen.QueueAdapter) ((ListView) queue.findViewById(R.id.queue_list)).getAdapter()).rows;
        assertEquals(4, rows.size());
        assertEquals(Arrays.asList("卖1", "1201", "买1", "1234"), Arrays.asList(rows.get(0).sellLabel, rows.get(0).sellVolume, rows.get(0).buyLabel, rows.get(0).buyVolume));
        assertEquals(Arrays.asList("", "", "", "2843"), Arrays.asList(rows.get(1).sellLabel, rows.get(1).sellVolume, rows.get(1).buyLabel, rows.get(1).buyVolume));
        assertEquals(Arrays.asList("卖2", "3440"), Arrays.asList(rows.get(2).sellLabel, rows.get(2).buyVolume));
        assertEquals(Arrays.asList("", "4088"), Arrays.asList(rows.get(3).sellLabel, rows.get(3).buyVolume));
    }
}
