/*
 * Builds its layout in code under the titled page: an order-page frame that takes the spare height
 * with a keypad frame below it. It then picks the order page and attaches it before init returns.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.TitledScreen;

/**
 * The NEEQ trade screen: titled by its "name_Mark" extra, it shows the order page of its "id_Mark"
 * list (22032: ThreeTradeEntrustNew, else the older ThreeTradeEntrust), which gets the screen's
 * extras; the count keypad opens in trade_content_base at the bottom of contentView.
 */
public class ThreeTradeFragmentActivity extends TitledScreen {
    public LinearLayout contentView;

    @Override
    protected String screenTitle() {
        String name = getIntent().getStringExtra("name_Mark");
        // A missing "name_Mark" extra falls back to the default title.
        return name != null ? name : "三板交易";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        contentView = titledPage();
        FrameLayout page = new FrameLayout(this);
        page.setId(R.id.three_trade_page);
        // Height 0 with weight 1 gives the order page whatever height the keypad frame leaves.
        contentView.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout keypad = new FrameLayout(this);
        keypad.setId(R.id.trade_content_base);
        contentView.addView(keypad);
        setContentView(contentView);
        // A missing "id_Mark" reads as 0, so it opens the older ThreeTradeEntrust.
        Fragment entrust = getIntent().getIntExtra("id_Mark", 0) == 22032 ? new ThreeTradeEntrustNew() : new ThreeTradeEntrust();
        entrust.setArguments(getIntent().getExtras());
        // commitNow attaches the page synchronously, so it is in place as soon as init returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.three_trade_page, entrust).commitNow();
    }
}
