/*
 * Checks that opening the trade screen with code 19 for an SH688 stock lands on
 * TechnologyCommonStock. On that screen, the visible entrust fragment switches from buy to sell
 * when the sell tab is pressed. Login state is set through TradeData from a locally built and
 * parsed request instead of the fixture. entrustOf picks out the fragment currently shown, because
 * the hidden one stays in the fragment manager.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechnologyTradeTest {

    /**
     * Returns the first non-hidden TechnologyEntrust among the attached fragments, or null if
     * there is none. A null makes the test's getArguments call fail with NullPointerException.
     */
    private TechnologyEntrust entrustOf(TechnologyCommonStock host) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TechnologyEntrust && !fragment.isHidden()) {
                return (TechnologyEntrust) fragment;
            }
        }
        return null;
    }

    @Test
    public void theAfterHoursScreenCodesOpenTheStarTabHostOnBuyAndSell() {
        // A reply is built with RequestBuilder, parsed, and handed to onLogin together with the
        // account and a 0 argument.
        TradeData.onLogin("10001234", 0, RequestBuilder.parse(new RequestBuilder("12000").put("1750", "t").build()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TradeData.openTradeScreen(from, 0, "SH688001", 19);
        Intent buy = shadowOf(from).getNextStartedActivity();
        assertEquals(TechnologyCommonStock.class.getName(), buy.getComponent().getClassName());
        TechnologyCommonStock host = Robolectric.buildActivity(TechnologyCommonStock.class, buy).setup().get();
        assertEquals(0, entrustOf(host).getArguments().getInt("type"));

        host.findViewById(R.id.tv_sell).performClick();
        // Idling the main looper runs the work the click posted, so the next lookup sees the sell
        // fragment rather than the buy one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, entrustOf(host).getArguments().getInt("type"));
        assertTrue(host.findViewById(R.id.tv_cancel).isShown());
    }
}
