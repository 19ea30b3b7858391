/*
 * A vertical panel of a decimal price field, an integer count field and a row for keys. Callers
 * read and fill the fields as plain text.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The chart's quick-order panel: a price and a count, over the keys that fill them. */
public class FastDealsView extends LinearLayout {
    public enum DealSide {
        Buyer, Seller
    }

    private final EditText priceEdit;
    private final EditText countEdit;
    private final LinearLayout keyView;

    public FastDealsView(Context context) {
        this(context, null);
    }

    public FastDealsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        priceEdit = new EditText(context);
        priceEdit.setHint("价格");
        // The decimal flag allows a point in the price; the count field takes digits only.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        countEdit = new EditText(context);
        countEdit.setHint("数量");
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        keyView = new LinearLayout(context);
        addView(priceEdit);
        addView(countEdit);
        addView(keyView);
    }

    public String getDealPrice() {
        // Returns the raw text, which may be empty; parsing and checking are left to the caller.
        return priceEdit.getText().toString();
    }

    public String getDealCount() {
        return countEdit.getText().toString();
    }

    public void setDeal(String price, String count) {
        priceEdit.setText(price);
        countEdit.setText(count);
    }

    /** Clears the panel for the next order. */
    public void reset() {
        // Empty strings clear both fields, so their hints show again.
        setDeal("", "");
    }

    public void setKeyViewVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; only the key row changes, and the two fields stay
        // as they are.
        keyView.setVisibility(visibility);
    }
}
