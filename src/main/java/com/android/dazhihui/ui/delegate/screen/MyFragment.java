package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.ui.screen.BaseFragment;

/** The root page of the "mine" tab. */
public class MyFragment extends BaseFragment {
}
