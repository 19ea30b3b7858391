package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Empty click listener. Pressing its button triggers no action here.
 */
final class MarginCommonEntrust$6 implements BaseDialog.ClickListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$6(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onListener() {
	}
}
