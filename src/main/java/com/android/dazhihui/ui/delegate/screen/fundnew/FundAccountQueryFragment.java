package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;

/** A tab of fund accounts (the list of its "category"); shown again in its tab host, it resets its query. */
public class FundAccountQueryFragment extends TradeNormalQueryFragment {
}
