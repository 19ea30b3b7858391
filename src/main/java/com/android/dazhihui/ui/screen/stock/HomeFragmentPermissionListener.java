/*
 * Dialog click listener for HomeFragment that uses PermissionHelper with the fragment's activity
 * to request the READ_PHONE_STATE runtime permission, passing null as the third argument.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.PermissionHelper;

final class HomeFragmentPermissionListener implements BaseDialog.ClickListener {
    final HomeFragment fragment;

    HomeFragmentPermissionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onListener() {
        new PermissionHelper(fragment.getActivity(), new String[]{
                "android.permission.READ_PHONE_STATE"
        }, null).request();
    }
}
