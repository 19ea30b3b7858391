/*
 * Robolectric tests for the self-stock page, which is page 0 of the market tab. Setup starts
 * StubServers and gives AccountInfo fixed fields. It clears all groups, reloads the local self
 * list and toggles SH600519 into it, then opens that page and waits until it shows 贵州茅台. The tests
 * cover the group dialog, the group management screen and the self-stock "more" lists. They share
 * the looper helpers confirm and frame and the row reader rows, which populates a ListView before
 * reading its text. Groups live in the SelfGroupManager singleton, so each test starts from
 * cleared groups.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.stub.StubServers;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.GroupOperationDialog;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupManage;
import com.android.dazhihui.ui.widget.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfStockTest {
    private StubServers servers;
    private MainScreen main;
    private HomeViewFragment selfPage;

    @Before
    public void start() throws Exception {
        servers = new StubServers();
        AccountInfo.getInstance();
        AccountInfo.accountFields = new String[]{"13800138000", "1234"};
        // Clearing the singleton's groups keeps groups left by an earlier test from changing the
        // dialog's rows.
        SelfGroupManager.Holder.getInstance().clearGroups();
        SelfSelectedStockManager.getInstance().loadDataFromLocal();
        // After the local list is reloaded, SH600519 is toggled so the page shows 贵州茅台, which
        // setup then waits for.
        SelfSelectedStockManager.getInstance().toggle("SH600519");
        main = Robolectric.buildActivity(MainScreen.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        MarketTabFragment market = (MarketTabFragment) main.getCurrentFragment();
        // Page 0's fragment is created asynchronously. Setup waits until it exists before
        // switching the pager to it.
        Wait.until(() -> market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":0") instanceof HomeViewFragment);
        ((MyViewPager) market.getView().findViewById(R.id.market_pager)).setCurrentItem(0);
        selfPage = (HomeViewFragment) market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.market_pager + ":0");
        Wait.until(() -> ScreenText.texts(selfPage.getView()).contains("贵州茅台"));
    }

    @After
    public void stop() throws Exception {
        servers.close();
    }

    private Dialog openGroups() {
        selfPage.selfGroupView.performClick();
        // The click shows the group list as a plain Dialog, which ShadowDialog reports as the
        // latest one.
        return ShadowDialog.getLatestDialog();
    }

    private static java.util.List<String> rows(View view) {
        // Rows are only readable after populateItems has created them, so rows() always populates
        // first.
        shadowOf((ListView) view).populateItems();
        return ScreenText.texts(view);
    }

    private static void confirm(Activity activity) {
        // The dialog fragment is shown through the main looper, so the looper is idled before
        // ScreenText looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        ScreenText.shownDialog(activity).getView().findViewById(R.id.confirm).performClick();
    }

    private static void frame() {
        // 50 ms of looper time lets posted tab switches run before the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void groupsAreSyncedAddedAndPickedForTheSelfStockPage() throws Exception {
        Dialog groups = openGroups();
        // Before any sync, only the "全部" row appears, carrying the check mark of the current
        // group.
        assertEquals(Arrays.asList("✓ 全部"), rows(groups.findViewById(R.id.group_list)));
        groups.findViewById(R.id.add_group).performClick();
        // With no groups yet, the first add click shows a confirmation dialog. Confirming it
        // brings in the two groups the stub holds, 银行 and 港股.
        confirm(main);
        Wait.until(() -> SelfGroupManager.Holder.getInstance().groups.size() == 2);
        ListView list = (ListView) groups.findViewById(R.id.group_list);
        assertEquals(Arrays.asList("✓ 全部", "银行", "港股"), rows(list));

        groups.findViewById(R.id.add_group).performClick();
        // Once groups exist, the same button starts GroupOperationDialog with type 0, which the
        // test builds itself.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("type", -1));
        GroupOperationDialog addScreen = Robolectric.buildActivity(GroupOperationDialog.class, add).setup().get();
        ((EditText) addScreen.findViewById(R.id.group_name)).setText("科技");
        addScreen.findViewById(R.id.confirm).performClick();
        // The new group is saved asynchronously, so the test waits for the screen to finish before
        // reading the list again.
        Wait.until(addScreen::isFinishing);
        assertEquals(Arrays.asList("✓ 全部", "银行", "港股", "科技"), rows(list));

        // Row 1 is 银行. Picking it closes the dialog and limits the page to that group's stocks, so
        // 浦发银行 appears and 贵州茅台 goes.
        shadowOf(list).performItemClick(1);
        assertFalse(groups.isShowing());
        Wait.until(() -> ScreenText.texts(selfPage.getView()).contains("浦发银行"));
        // The header shows the chosen group followed by ▼.
        assertEquals(Arrays.asList("银行 ▼", "资金/DDE", "浦发银行"), ScreenText.texts(selfPage.getView()).subList(0, 3));
        assertFalse(ScreenText.texts(selfPage.getView()).contains("贵州茅台"));
    }

    @Test
    public void aDeletedGroupLeavesTheCloudAndNoNinthGroupCanBeAdded() throws Exception {
        SelfGroupManager groups = SelfGroupManager.Holder.getInstance();
        // Syncing here goes straight to the manager instead of through the dialog.
        groups.syncGroups(null);
        Wait.until(() -> groups.groups.size() == 2);
        openGroups().findViewById(R.id.manage_group).performClick();
        SelfGroupManage manage = Robolectric.buildActivity(SelfGroupManage.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) manage.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        // Row 0 is 银行. After its deletion is confirmed, only 港股 with its one stock remains.
        list.getChildAt(0).findViewById(R.id.group_delete).performClick();
        confirm(manage);
        Wait.until(() -> groups.groups.size() == 1);
        assertEquals(Arrays.asList("港股（1）", "删除"), rows(list));

        // Seven local groups plus 港股 make eight, so the next add click is refused with the limit
        // toast and starts no activity.
        for (int i = 0; i < 7; i++) {
            groups.groups.add(new GroupInfo("x" + i, "组" + i));
        }
        openGroups().findViewById(R.id.add_group).performClick();
        assertEquals("超分组上限！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSelfStockListsShowFundFlowDdeAndNews() throws Exception {
        selfPage.getView().findViewById(R.id.self_stock_more).performClick();
        SelfStockMoreListScreen more = Robolectric.buildActivity(SelfStockMoreListScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View frame = more.findViewById(R.id.frame);
        Wait.until(() -> ScreenText.texts(frame).contains("贵州茅台"));
        assertTrue(ScreenText.texts(frame).containsAll(Arrays.asList("自选", "沪深", "行业", "概念", "主力净流入")));
        // Tags 1003 and 1005 select tabs of the more screen. frame() lets each switch run before
        // the test polls for the new content.
        more.findViewById(R.id.tab_indicator).findViewWithTag("1003").performClick();
        frame();
        Wait.until(() -> ScreenText.texts(frame).contains("DDX"));
        more.findViewById(R.id.tab_indicator).findViewWithTag("1005").performClick();
        frame();
        // The news tab shows exactly one text, the stub's single story.
        Wait.until(() -> ScreenText.texts(frame).size() == 1);
        assertEquals("贵州茅台发布年度分红方案", ScreenText.texts(frame).get(0));
    }
}
