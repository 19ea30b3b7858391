/*
 * Follows a credit-account trade from the stock chart menu. After logInCredit, the chart
 * fragment's first submenu item starts MarginCommonScreen, whose current fragment is the
 * collateral buy page. The test then types a count, confirms, passes the risk disclosure check
 * through MarginFixture's passCheck, and waits for the submitted text and an updated figure on the
 * buy page.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;

import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.margin.MarginFixture;
import com.android.dazhihui.ui.delegate.screen.margin.MarginGeneralEntrust;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A credit login's chart trade menu opens the margin screens; a collateral buy passes the suitability check. */
@RunWith(RobolectricTestRunner.class)
public class CreditTradeMenuTest extends MarginFixture {

    @Test
    public void theCreditChartMenuOpensTheCollateralBuyWhichIsCheckedAndFilled() throws Exception {
        logInCredit();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockChartFragment chart = new StockChartFragment();
        activity.getSupportFragmentManager().beginTransaction().add(chart, "chart").commitNow();
        // The listener works from the chart's stockVo and popupWindow, so both are set before the
        // click.
        chart.stockVo = new StockVo("浦发银行", "SH600000", 1, false);
        chart.popupWindow = new PopupWindow(activity);
        // Position 0 with null views picks the first submenu item.
        new SubMenuItemClickListener(chart).onItemClick(null, null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarginCommonScreen.class.getName(), next.getComponent().getClassName());

        MarginCommonScreen screen = Robolectric.buildActivity(MarginCommonScreen.class, next).setup().get();
        final MarginGeneralEntrust buy = (MarginGeneralEntrust) screen.getCurrentFragment();
        // Typing waits until the page shows 可买8000股, that is, until the account's available count
        // has loaded.
        Wait.until(() -> texts(buy).contains("可买8000股"));
        type(buy.getView(), "买入数量", "300");
        tap(buy.getView(), "担保品买入");
        tap(dialog(screen, "担保品买入确认").getView(), "确定");
        passCheck(screen, "融资融券交易风险揭示书");
        shownText(screen, "担保品买入委托已提交");
        Wait.until(() -> texts(buy).contains("5300"));
    }
}
