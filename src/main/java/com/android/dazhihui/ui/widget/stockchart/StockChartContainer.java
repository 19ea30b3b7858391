/*
 * Stacks a minute-price line chart and a details text in one frame and shows one of them at a time
 * through switchTo. Clearing DetailSwitchView's flag freezes the current choice. stockType is only
 * stored and returned here.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.stock.StockChartFragment;

/**
 * The chart area of a stock: the minute chart (the day's prices against the previous close), or
 * MORE, the quote's details.
 */
public class StockChartContainer extends FrameLayout {
    public enum SwitchType {
        MIN_CHART, MORE
    }

    private final MinChartView minChart;
    private final TextView moreView;
    private SwitchType switchType = SwitchType.MIN_CHART;
    private StockChartFragment.StockCategory stockType = StockChartFragment.StockCategory.STOCK;

    public StockChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        minChart = new MinChartView(context);
        addView(minChart);
        moreView = new TextView(context);
        // The padding and the chart's minimum height are raw pixels, not dp.
        moreView.setPadding(24, 24, 24, 24);
        addView(moreView);
        // Field initialisers run before the constructor body, so detailSwitch already exists here
        // even though it is declared further down.
        switchTo(SwitchType.MIN_CHART);
    }

    public StockChartFragment.StockCategory getStockType() {
        return stockType;
    }

    public void setStockType(StockChartFragment.StockCategory type) {
        stockType = type;
    }

    public SwitchType getSwitchType() {
        return switchType;
    }

    /** The minute chart part of the container. */
    public StockChartContainer getMinChartContainer() {
        // Returns this same container, not the chart view.
        return this;
    }

    /** The switch between the minute chart and its details. */
    public DetailSwitchView getDetailSwitchView() {
        return detailSwitch;
    }

    /** Whether the chart's tab may change; it is held while a quick order is open. */
    public static final class DetailSwitchView {
        boolean enableChange = true;

        public void setEnableChange(boolean enable) {
            enableChange = enable;
        }
    }

    private final DetailSwitchView detailSwitch = new DetailSwitchView();

    public void switchTo(SwitchType type) {
        // While changes are disabled every call is ignored, including a request for the view
        // already shown.
        if (!detailSwitch.enableChange) {
            return;
        }
        switchType = type;
        minChart.setVisibility(type == SwitchType.MIN_CHART ? VISIBLE : GONE);
        moreView.setVisibility(type == SwitchType.MORE ? VISIBLE : GONE);
    }

    /** The day's minute prices and the previous close the chart is drawn against. */
    public void setMinChart(int[] prices, int prevClose) {
        // The array is kept, not copied, and must not be null, because drawing reads its length.
        // Later changes to the array appear on the next redraw.
        minChart.prices = prices;
        minChart.prevClose = prevClose;
        minChart.invalidate();
    }

    public int[] getMinChartPrices() {
        return minChart.prices;
    }

    public void setDetails(String details) {
        moreView.setText(details);
    }

    private static final class MinChartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] prices = new int[0];
        int prevClose;

        MinChartView(Context context) {
            super(context);
            paint.setStrokeWidth(2);
            setMinimumHeight(400);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (prices.length < 2) {
                return;
            }
            // The range is the largest distance from the previous close. It is at least 1, so a
            // flat day does not divide by zero.
            int range = 1;
            for (int price : prices) {
                range = Math.max(range, Math.abs(price - prevClose));
            }
            // Points are spread evenly, so the first and last reach the left and right edges.
            float w = getWidth() / (float) (prices.length - 1);
            float mid = getHeight() / 2f;
            // The previous close sits on the middle line and the furthest point touches the top or
            // bottom edge. With prevClose 1000, prices {1000, 1020, 990} and height 400, the range
            // is 20 and the scale 10, so 1020 is drawn at y 0 and 990 at y 300.
            float scale = mid / range;
            paint.setColor(0xff999999);
            canvas.drawLine(0, mid, getWidth(), mid, paint);
            paint.setColor(0xff3e6ac5);
            for (int i = 1; i < prices.length; i++) {
                canvas.drawLine((i - 1) * w, mid - (prices[i - 1] - prevClose) * scale,
                        i * w, mid - (prices[i] - prevClose) * scale, paint);
            }
        }
    }
}
