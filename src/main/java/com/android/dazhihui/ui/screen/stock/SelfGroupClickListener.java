/*
 * Opens the self-group picker dialog when the fragment's self-group view is clicked. It marks that
 * view selected and reloads the saved selected group id from shared preferences into the fragment.
 * The dialog and its adapter get the same id, so the current group shows as chosen. A pick
 * refreshes the fragment, and dismissal is handed to a separate listener.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupDialog;
import com.android.dazhihui.util.SharedPrefs;

final class SelfGroupClickListener implements View.OnClickListener {
    private final HomeViewFragment fragment;

    @Override
    public final void onClick(View v) {
        HomeViewFragment fragment = this.fragment;
        fragment.selfGroupView.setSelected(true);
        fragment.selfGroupId = SharedPrefs.getInstance(fragment.getActivity())
                .getString("SELF_GROUP_SELECTED_ID_TAG");
        SelfGroupDialog dialog = new SelfGroupDialog(fragment.getActivity());
        String selectedId = dialog.currentGroupId = fragment.selfGroupId;
        dialog.groupAdapter.setSelectedGroupId(selectedId);
        dialog.anchorView = fragment.selfGroupView;
        dialog.selectListener = () -> fragment.refreshSelfGroup();
        dialog.setOnDismissListener(new SelfGroupDismissListener(fragment));
        dialog.show();
    }

    SelfGroupClickListener(HomeViewFragment fragment) {
        this.fragment = fragment;
    }
}
