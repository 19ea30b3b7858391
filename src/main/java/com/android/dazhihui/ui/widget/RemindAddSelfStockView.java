/*
 * LinearLayout that fills itself with the remind_add_selfstock layout when created from XML,
 * attaching the inflated views directly as its children.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class RemindAddSelfStockView extends LinearLayout {

	public RemindAddSelfStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.remind_add_selfstock, this);
	}

}
