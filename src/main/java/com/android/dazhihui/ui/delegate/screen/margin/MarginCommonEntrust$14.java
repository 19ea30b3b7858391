/*
 * Loads a tapped table row into the stock input of the MarginGeneralEntrust it holds. For
 * entrustType 4 it copies three row fields into static fields, may show two of them in the
 * contract views, and fills the stock code from key "1036". Other types may first copy the "1019"
 * column into extraValue, then use the row's own code. Header taps, long presses and selection are
 * ignored.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

final class MarginCommonEntrust$14 implements TableLayoutGroup.TableLayoutListener {
	final /* synthetic */ MarginGeneralEntrust entrust;

	MarginCommonEntrust$14(MarginGeneralEntrust marginGeneralEntrust) {
		this.entrust = marginGeneralEntrust;
	}

	@Override
	public void onHeaderClick(int index) {
	}

	@Override
	public void onItemLongClick(final TableLayoutGroup.RowData rowData, final int position) {
	}

	@Override
	public void onItemSelect(final TableLayoutGroup.RowData rowData) {
	}

	@Override
	public void onItemClick(final TableLayoutGroup.RowData rowData, final int position) {
		// Positions outside the data model are ignored; with 5 rows, position 5 returns at once.
		if (position < 0 || position >= this.entrust.tableLayout.getDataModel().size()) {
			return;
		}
		if (this.entrust.stockCode != null) {
			this.entrust.clearPending();
		}
		if (this.entrust.entrustType == 4) {
			final Hashtable<String, String> rowData2 = this.entrust.getRowData(position);
			MarginGeneralEntrust.contractNum = Functions.safeString(rowData2.get("1911"));
			MarginGeneralEntrust.serialNum = Functions.safeString(rowData2.get("1221"));
			MarginGeneralEntrust.repayAmount = Functions.safeString(rowData2.get("1463"));
			final String safeString = Functions.safeString(rowData2.get("1036"));
			// The contract views change only when isContractSpecified() holds, but the static
			// fields are set either way.
			if (this.entrust.isContractSpecified()) {
				this.entrust.contractNoView.setText(new StringBuilder("合约号:").append(MarginGeneralEntrust.contractNum).toString());
				this.entrust.contractValueView.setText(MarginGeneralEntrust.repayAmount);
			}
			this.entrust.mainView.setStockCode(safeString);
			this.entrust.mainView.setEtSelection(safeString.length());
			return;
		}
		if (this.entrust.entrustType == 1) {
			int i = 0;
			while (true) {
				// The loop does not stop at a match, so if several columns are "1019" the last
				// one's value is kept.
				if (i >= this.entrust.columnKeys.length) {
					break;
				}
				if (this.entrust.columnKeys[i].equals("1019")) {
					this.entrust.extraValue = rowData.values[i];
				}
				i++;
			}
		}
		String stockcode1;
		// A row with a null code leaves the input unchanged; fromList is raised before
		// setStockCode runs.
		if((stockcode1 = rowData.code) != null) {
			this.entrust.mainView.fromList = true;
			this.entrust.mainView.setStockCode(stockcode1);
			this.entrust.mainView.setEtSelection(stockcode1.length());
			return;
		}
	}
}
