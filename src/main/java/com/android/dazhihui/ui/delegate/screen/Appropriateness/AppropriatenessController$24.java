/*
 * Handles a press on one item's dialog button. While the item has a positive limit and the owner's
 * countdownSeconds is zero or more, it only keeps the current dialog open. Otherwise it marks the
 * item in owner.agreedChecks and greys its text. For broker id 8659 with a point image present, it
 * then sets the selected drawable and owner.agreedFlag once every entry of agreedChecks is true.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.AppConfig;

final class AppropriatenessController$24
implements BaseDialog.ClickListener {
    final AppropriatenessController owner;

    final View textView;
    final ImageView iv_point;
    final int index;
    final int limit;

    AppropriatenessController$24(AppropriatenessController appropriatenessController, int limit, int index, View view, ImageView imageView) {
        this.owner = appropriatenessController;
        this.limit = limit;
        this.index = index;
        this.textView = view;
        this.iv_point = imageView;
    }

    @Override
    public void onListener() {
        // A limit of 0 or less skips the wait entirely; with a positive limit, the press is
        // accepted only after countdownSeconds drops below zero.
        if(this.limit > 0 && this.owner.countdownSeconds >= 0) {
            this.owner.currentDialog.keepDialogOpen();
            return;
        }
        // index must lie inside agreedChecks, and textView must be a TextView for the cast below.
        // A repeated press just writes true again.
        this.owner.agreedChecks[this.index] = true;
        ((TextView)this.textView).setTextColor(this.owner.activity.getResources().getColor(R.color.gray));
        // Once every item has been read, the point is shown as selected
        if(this.iv_point != null && AppConfig.getBrokerId() == 8659) {
            boolean allChecked;
            // This labelled block decides whether all flags are true. It breaks to allChecked =
            // false at the first false entry, or jumps past that line with allChecked = true after
            // a full pass. An empty array therefore counts as all checked. For example, {true,
            // false} stops at n = 1 with false.
            block2:
            {
                int n = 0;
                while(true) {
                    if(n >= this.owner.agreedChecks.length) {
                        allChecked = true;
                        break block2;
                    }
                    if(!this.owner.agreedChecks[n]) break;
                    ++n;
                    continue;
                }
                allChecked = false;
            }
            // This listener only sets agreedFlag to true; it never clears it.
            if(allChecked) {
                this.iv_point.setImageDrawable(this.owner.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                this.owner.agreedFlag = true;
            }
        }
    }
}
