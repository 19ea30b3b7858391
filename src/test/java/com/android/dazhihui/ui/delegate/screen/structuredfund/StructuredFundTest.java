package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StructuredFundTest extends SuitabilityFixture {
    private StructuredFundCommonActivity host;

    @Before
    public void logIn() throws Exception {
        logIn("10001234", "123456", 0);
        host = Robolectric.buildActivity(StructuredFundCommonActivity.class).setup().get();
    }

    /** The subscription page of a kind ("shengou", "rengou") for the parent fund, once its family and cash are in. */
    private View page(String kind) throws Exception {
        Bundle args = new Bundle();
        args.putString("tag", kind);
        args.putString("scode", "161812");
        StructuredFundShengouOrRengou page = new StructuredFundShengouOrRengou();
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        final View view = page.getView();
        Wait.until(() -> "100000.00".equals(((TextView) view.findViewById(R.id.tv_canBuyBack)).getText().toString()));
        assertEquals("深成指分级", ((TextView) view.findViewById(R.id.tv_fundName)).getText().toString());
        return view;
    }

    /** Orders an amount and confirms the fund's risk confirmation. */
    private void order(View page, String title) throws Exception {
        ((EditText) page.findViewById(R.id.if_tx3)).setText("10000");
        page.findViewById(R.id.if_btn).performClick();
        tap(dialog(host, title).getView(), "确定");
        tap(dialog(host, "基金风险确认").getView(), "确认买入");
    }

    @Test
    public void aSubscriptionPassesTheSuitabilityCheckAndGoesOutAgainOnceItsNoticeIsConfirmed() throws Exception {
        View page = page("shengou");
        order(page, "分级基金申购");
        View confirmation = dialog(host, "适当性确认").getView();
        confirmation.findViewById(R.id.img_checkbox).performClick();
        tap(confirmation, "继续购买");
        tap(dialog(host, "分级基金存在份额折算风险，请确认是否继续申购。").getView(), "确定");
        dialog(host, "委托请求提交成功。合同号为：F1");
    }

    @Test
    public void anOfferOutsideItsPeriodIsRefusedAndTheCodeCleared() throws Exception {
        final View page = page("rengou");
        order(page, "分级基金认购");
        dialog(host, "该基金不在认购期");
        Wait.until(() -> ((EditText) page.findViewById(R.id.if_tx2)).length() == 0);
    }
}
