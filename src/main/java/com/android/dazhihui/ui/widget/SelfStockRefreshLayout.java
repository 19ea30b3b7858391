/*
 * Intercepts a downward drag once it passes the touch slop while the first child reports it is at
 * its top. It then moves that child down by half the drag and, on a release past threshold, calls
 * the listener. downY is shared by the two touch hooks: the intercept records it on ACTION_DOWN,
 * and onTouchEvent measures from it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh around a list: pulled down while the list is at its top and let go past a
 * distance, it tells its listener to refresh.
 */
public class SelfStockRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private boolean pulling;
    private OnRefreshListener listener;

    /** The list inside: whether it is scrolled to an edge. */
    public interface ScrollEdgeCallback {
        boolean isAtTop();

        boolean isAtBottom();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public SelfStockRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Sixty density-independent pixels: at density 2 this is 120 px, so with the halving below
        // the finger must travel more than 240 px.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop
                && ((ScrollEdgeCallback) getChildAt(0)).isAtTop()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View list = getChildAt(0);
        float pulled = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                list.setTranslationY(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && pulled > threshold && listener != null) {
                    listener.onRefresh();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                list.setTranslationY(0);
                return true;
            default:
                return pulling;
        }
    }
}
