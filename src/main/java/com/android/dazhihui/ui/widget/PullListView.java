/*
 * ListView that tells SelfStockRefreshLayout whether its content sits exactly at the top or bottom
 * edge, judged from the visible positions and the first or last child's pixel bounds.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullListView extends ListView implements SelfStockRefreshLayout.ScrollEdgeCallback {
	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean isAtTop() {
		// An empty list has no child 0, so it never counts as at the top. A first row scrolled up
		// even 1 px has top -1, which gives false.
		return (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null && getChildAt(0).getTop() == 0);
	}

	@Override
	public final boolean isAtBottom() {
		boolean result = false;
		if (getLastVisiblePosition() == getCount() - 1 && getChildAt(getChildCount() - 1) != null
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight()) {
			result = true;
		}
		return result;
	}
}
