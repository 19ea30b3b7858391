/*
 * Two stacked text lines: the stock's name and code, and a price line that can be hidden.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A chart's title: the stock's name and code, and (when shown) its price and change. */
public class StockChartHeaderTitleView extends LinearLayout {
    private final TextView infoText;
    private final TextView priceText;

    public StockChartHeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        infoText = new TextView(context);
        // The size is in sp, the TextView default unit.
        infoText.setTextSize(18);
        addView(infoText);
        priceText = new TextView(context);
        addView(priceText);
    }

    public void setShowPrice(boolean show) {
        priceText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setStockInfo(String name, String code) {
        // Null parts become empty but the space stays, so a null name with code 600000 shows "
        // 600000".
        infoText.setText((name == null ? "" : name) + " " + (code == null ? "" : code));
    }

    public void setPrice(String price, int color) {
        priceText.setText(price);
        // The colour is an ARGB int, not a resource id.
        priceText.setTextColor(color);
    }
}
