package com.android.dazhihui.ui.screen.stock;

/** The root page of the 行情 tab: the market tab strip. */
public class MarketTabFragment extends MarketHomeFragment {
}
