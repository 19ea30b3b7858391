/*
 * A warnings tab whose onShow only runs onActivate, so showing the tab and activating it do the
 * same.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.fragment;

import com.android.dazhihui.ui.screen.BaseFragment;

/** A tab of warnings: chosen in its tab host it is shown again as any page is. */
public class WarnFragment extends BaseFragment {
    public void onShow() {
        onActivate();
    }
}
