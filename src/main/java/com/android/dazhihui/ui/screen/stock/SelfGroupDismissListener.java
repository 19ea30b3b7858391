/*
 * Serves as the group picker's dismiss listener; on close it clears the selected state of the
 * fragment's selfGroupView.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.DialogInterface;

/** When the group picker closes, the group name is no longer shown as pressed. */
final class SelfGroupDismissListener implements DialogInterface.OnDismissListener {
    private final HomeViewFragment fragment;

    SelfGroupDismissListener(HomeViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.selfGroupView.setSelected(false);
    }
}
