package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/** The root page of the 资讯 tab. */
public class NewsListRight extends BaseFragment {
}
