package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/** The root page of the 行情 tab. */
public class MarketTabFragment extends BaseFragment {
}
