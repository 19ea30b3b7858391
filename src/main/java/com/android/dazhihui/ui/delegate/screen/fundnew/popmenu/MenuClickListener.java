/*
 * Binds one MenuItem to its menu, so that a row tap first dismisses the menu and then passes that
 * item to the subclass.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.popmenu;

import android.view.View;

/** A tap on a choice of a bottom menu: the menu closes and the choice is handed on. */
public abstract class MenuClickListener implements View.OnClickListener {
    private final BottomMenuFragment menu;
    private final MenuItem item;

    public MenuClickListener(BottomMenuFragment menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The menu is already dismissing when onItemClick runs, whatever the subclass then does.
        menu.dismiss();
        onItemClick(item);
    }

    public abstract void onItemClick(MenuItem item);
}
