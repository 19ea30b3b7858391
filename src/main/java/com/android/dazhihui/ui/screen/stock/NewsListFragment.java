package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/** A news list page; the screen id a pager gives it. The news screens bring its content. */
public class NewsListFragment extends BaseFragment {
    public int screenId;
}
