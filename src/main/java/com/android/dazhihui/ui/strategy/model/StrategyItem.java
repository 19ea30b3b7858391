/*
 * A plain record of one strategy entry. Because it is Serializable, it can be put into an Intent
 * or Bundle as an extra.
 */
package com.android.dazhihui.ui.strategy.model;

import java.io.Serializable;

/** One entry of the strategy list: its title, its explanation, and its type ("1" the new-stock robot). */
public class StrategyItem implements Serializable {
    public String title;
    public String explain;
    public String type;

    public StrategyItem(String title, String explain, String type) {
        this.title = title;
        this.explain = explain;
        this.type = type;
    }
}
