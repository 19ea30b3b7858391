/*
 * Built once per dialog row with the row's index into the screen's accounts. Each change edits the
 * screen's ticked list by that row's holder account, column 1.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.widget.CompoundButton;

/** Ticks or unticks one holder account of the account dialog. */
public final class NewStockTwoMainActivity$2 implements CompoundButton.OnCheckedChangeListener {
    final NewStockTwoMainActivity activity;
    final int index;

    public NewStockTwoMainActivity$2(NewStockTwoMainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        String account = activity.accounts[index][1];
        // Removing first keeps each account in the list at most once: a repeated tick leaves one
        // copy, moved to the end, and unticking an absent account does nothing.
        activity.ticked.remove(account);
        if (checked) {
            activity.ticked.add(account);
        }
    }
}
