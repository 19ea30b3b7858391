/*
 * Draws a rounded bar under the chosen tab, splitting its own width evenly among the tabs it was
 * last told about.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A line under the chosen tab. Mode 0 spans the tab, 2 has the fixed line width centred in it
 * (other modes span the tab too).
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private int mode;
    private float roundRadius;
    private float lineWidth;
    private int position;
    private int count;

    public LinePagerIndicator(Context context) {
        super(context);
        // The minimum height is 3 dp, truncated to whole pixels.
        setMinimumHeight((int) (3 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Mode, radius, width and colour changes take effect on the next draw; only a selection
     * invalidates the view.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /**
     * Only the first colour is used. With no colours the paint gets 0, which is fully transparent.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors.length > 0 ? colors[0] : 0);
    }

    @Override
    public void onPageSelected(int position, int totalCount) {
        this.position = position;
        this.count = totalCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        // Example: width 300, 3 tabs, position 1, MODE_EXACTLY, lineWidth 40. Each tab is 100 wide
        // and the bar is 40, so it runs from 100 + 30 = 130 to 170.
        float tab = (float) getWidth() / count;
        float width = mode == MODE_EXACTLY ? Math.min(lineWidth, tab) : tab;
        float left = tab * position + (tab - width) / 2;
        line.set(left, 0, left + width, getHeight());
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
