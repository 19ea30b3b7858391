/*
 * A BaseDialog click listener whose onListener is empty, so the button it is attached to runs no
 * action of its own.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.BaseDialog;

final class MarginCommonEntrust$6 implements BaseDialog.ClickListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$6(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onListener() {
	}
}
