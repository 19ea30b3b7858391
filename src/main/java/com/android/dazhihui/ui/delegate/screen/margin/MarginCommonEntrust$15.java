/*
 * Handles taps on a list of string-array rows. Column 4 is used as a stock code and goes into the
 * stock input, with the cursor at its end, only when it is exactly six characters long.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.view.View;
import android.widget.AdapterView;

final class MarginCommonEntrust$15 implements AdapterView.OnItemClickListener {
	final /* synthetic */ MarginCommonEntrust entrust;

	MarginCommonEntrust$15(MarginCommonEntrust marginCommonEntrust) {
		this.entrust = marginCommonEntrust;
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		final String stockcode = this.entrust.rowList.get(position)[4];
		if(stockcode != null) {
			if(stockcode.length() == 6) {
				if(this.entrust.pendingCode != null) {
					this.entrust.clearPending();
				}
				// For entrustType 1, column 9 of the same row is also kept in extraValue.
				if(this.entrust.entrustType == 1) {
					this.entrust.extraValue = this.entrust.rowList.get(position)[9];
				}
				this.entrust.stockInput.setStockCode(stockcode);
				this.entrust.stockInput.setEtSelection(stockcode.length());
				return;
			}
			return;
		}
	}
}
