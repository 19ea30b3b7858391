/*
 * A plain holder read by BottomMenuFragment, which uses title as the row text and listener as its
 * click handler.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.popmenu;

/** One choice of a BottomMenuFragment: its title, the value it stands for and what a tap does. */
public class MenuItem {
    public String title;
    public String value;
    public MenuClickListener listener;
}
