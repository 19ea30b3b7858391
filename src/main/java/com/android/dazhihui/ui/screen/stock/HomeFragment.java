package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/** The root page of the 首页 tab. */
public class HomeFragment extends BaseFragment {
}
