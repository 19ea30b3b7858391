/*
 * Closes the SelfGroupManage activity when the header item tagged 0 is clicked; other tags are
 * ignored, but the click is always reported as handled by returning true.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.view;

import android.view.View;

import com.android.dazhihui.ui.widget.DzhHeader;

final class HeaderBackListener implements DzhHeader.HeaderClickListener {
    private final SelfGroupManage activity;

    HeaderBackListener(SelfGroupManage selfGroupManage) {
        super();
        this.activity = selfGroupManage;
    }

    public final boolean onHeaderClick(View v) {
        SelfGroupManage selfGroupManage = this.activity;
        // The tag must be an Integer or this cast throws.
        if (((Integer) v.getTag()).intValue() == 0) {
            selfGroupManage.finish();
        }
        return true;
    }

}
