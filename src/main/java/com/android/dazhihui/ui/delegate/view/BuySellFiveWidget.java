/*
 * Builds ten rows at construction and keeps their price and volume labels in two parallel arrays
 * indexed by row. Rows 0-4 hold sell levels 5 down to 1, and rows 5-9 hold buy levels 1 to 5.
 * setStockData resets every row to "--", then fills rows from the stock's int array, read as
 * price/volume pairs with the sell side first. show turns each scaled integer price into decimal
 * text. A tap reads the label at tap time, so it sends whatever is displayed then.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.util.ColorUtils;

import java.math.BigDecimal;

/**
 * The five-level order book of a stock: sell 5 to sell 1 above buy 1 to buy 5, each row a price
 * (coloured against the previous close) and a volume. A tap on a row hands its price to the
 * ClickListener.
 */
public class BuySellFiveWidget extends LinearLayout {
    private static final int LEVELS = 5;

    public interface ClickListener {
        void onPriceClick(String price);
    }

    private final TextView[] prices = new TextView[LEVELS * 2];
    private final TextView[] volumes = new TextView[LEVELS * 2];
    private ClickListener clickListener;

    public BuySellFiveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < LEVELS * 2; i++) {
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            // Row 0 is labelled 卖5 and row 4 卖1; row 5 is 买1 and row 9 买5. For example, i=7 gives
            // 7-5+1=3, so row 7 is 买3.
            name.setText(i < LEVELS ? "卖" + (LEVELS - i) : "买" + (i - LEVELS + 1));
            prices[i] = new TextView(context);
            volumes[i] = new TextView(context);
            row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(prices[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(volumes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            // Captured per row, so the click handler reads that row's own label when tapped.
            final TextView price = prices[i];
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty levels show "--", and a tap on them is ignored.
                    if (clickListener != null && !"--".equals(price.getText().toString())) {
                        clickListener.onPriceClick(price.getText().toString());
                    }
                }
            });
            addView(row);
        }
        // Starts every row at the placeholder, so taps made before any data arrives do nothing.
        clear();
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** Buys (0) and sells tint the rows differently. */
    public void setBuySellType(int type) {
        // Any type other than 0 gets the second tint. Both colours have alpha 0x10 out of 0xff, so
        // they are mostly transparent.
        setBackgroundColor(type == 0 ? 0x10ff0000 : 0x100000ff);
    }

    public void clear() {
        for (int i = 0; i < prices.length; i++) {
            prices[i].setText("--");
            prices[i].setTextColor(Color.BLACK);
            volumes[i].setText("--");
        }
    }

    /** Shows the stock's order book (StockVo.get2940DealsData); levels it lacks show "--". */
    public void setStockData(StockVo stock) {
        clear();
        int[] book = stock.get2940DealsData();
        // The array holds price/volume pairs for both sides, so a quarter of its length is the
        // number of levels per side. For example, 20 ints give half=5: pairs 0-4 are sells and
        // pairs 5-9 are buys.
        int half = book.length / 4;
        for (int i = 0; i < Math.min(half, LEVELS); i++) {
            // Trace with half=5 and i=0: sell 1 comes from ints 8-9 into row 4, and buy 1 from
            // ints 10-11 into row 5. With half=3, only rows 2-4 and 5-7 are filled, and the other
            // rows keep "--".
            show(LEVELS - 1 - i, book, 2 * (half - 1 - i), stock);
            show(LEVELS + i, book, 2 * (half + i), stock);
        }
    }

    private void show(int row, int[] book, int at, StockVo stock) {
        // A zero price marks an empty level, and the row keeps the "--" set by clear().
        if (book[at] == 0) {
            return;
        }
        // The int is an unscaled value: 1234 with decimal length 2 gives "12.34".
        String price = BigDecimal.valueOf(book[at], stock.getmDecimalLen()).toPlainString();
        prices[row].setText(price);
        // The colour comes from comparing this price with getCp(), scaled by the same decimal
        // length so both strings have equal precision.
        prices[row].setTextColor(ColorUtils.getPriceColor(price, BigDecimal.valueOf(stock.getCp(), stock.getmDecimalLen()).toPlainString()));
        // The volume is shown as the raw integer, with no scaling.
        volumes[row].setText(String.valueOf(book[at + 1]));
    }
}
