package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.ui.delegate.model.screen.TradeTabViewBaseFragment;

/**
 * The one-key new-stock page of NewStockTwoMainActivity's kind: the tab host asks whose accounts
 * it subscribes for through its header button. No screen of this build creates it.
 */
public class OneKeyStock extends TradeTabViewBaseFragment {
}
