package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;
import android.widget.AdapterView;

final class MarginCommonEntrust$15 implements AdapterView.OnItemClickListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$15(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// Column 4 holds the code. Only six-character codes are applied; any other length is
		// ignored without clearing the pending code.
		final String stockcode = this.this$0.rowList.get(position)[4];
		if(stockcode != null) {
			if(stockcode.length() == 6) {
				if(this.this$0.pendingCode != null) {
					this.this$0.clearPending();
				}
				if(this.this$0.entrustType == 1) {
					// Type 1 also takes column 9 as extraValue.
					this.this$0.extraValue = this.this$0.rowList.get(position)[9];
				}
				this.this$0.stockInput.setStockCode(stockcode);
				this.this$0.stockInput.setEtSelection(stockcode.length());
				return;
			}
			return;
		}
	}
}
