/*
 * A LinearLayout whose measured height is capped at a share of the display's height once
 * setMaxRatio gets a positive ratio.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A column no taller than a share of the screen's height. */
public class MaxHeightLinearLayout extends LinearLayout {
    private float maxRatio;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRatio(float ratio) {
        maxRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxRatio > 0) {
            // A ratio of 0.5 on a 1920-pixel display gives at most 960. The parent's own height
            // spec is replaced here, not combined with the cap.
            int max = (int) (getResources().getDisplayMetrics().heightPixels * maxRatio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
