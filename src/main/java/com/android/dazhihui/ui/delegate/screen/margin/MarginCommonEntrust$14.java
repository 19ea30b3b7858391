package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

/**
 * Row taps fill the stock input from the tapped row. Header, long-press and selection events are
 * ignored.
 */
final class MarginCommonEntrust$14 implements TableLayoutGroup.TableLayoutListener {
	final /* synthetic */ MarginCommonEntrust this$0;

	MarginCommonEntrust$14(MarginCommonEntrust marginCommonEntrust) {
		this.this$0 = marginCommonEntrust;
	}

	@Override
	public void onHeaderClick(int index) {
	}

	@Override
	public void onRowLongClick(final TableLayoutGroup.RowData rowData, final int position) {
	}

	@Override
	public void onRowSelected(final TableLayoutGroup.RowData rowData) {
	}

	@Override
	public void onRowClick(final TableLayoutGroup.RowData rowData, final int position) {
		// Positions outside the data model are dropped before any state changes.
		if (position < 0 || position >= this.this$0.tableGroup.getDataModel().size()) {
			return;
		}
		if (this.this$0.pendingCode != null) {
			this.this$0.clearPending();
		}
		// Type 4 reads the code and contract fields from the row hashtable rather than
		// rowData.code, then stops.
		if (this.this$0.entrustType == 4) {
			final Hashtable<String, String> rowData2 = this.this$0.getRowData(position);
			MarginCommonEntrust.contractNo = Functions.safeString(rowData2.get("1911"));
			MarginCommonEntrust.contractCode = Functions.safeString(rowData2.get("1221"));
			MarginCommonEntrust.contractDate = Functions.safeString(rowData2.get("1463"));
			final String safeString = Functions.safeString(rowData2.get("1036"));
			if (this.this$0.isContractMode()) {
				this.this$0.contractNoView.setText(new StringBuilder("合约号:").append(MarginCommonEntrust.contractNo).toString());
				this.this$0.contractValueView.setText(MarginCommonEntrust.contractDate);
			}
			this.this$0.stockInput.setStockCode(safeString);
			this.this$0.stockInput.setEtSelection(safeString.length());
			return;
		}
		if (this.this$0.entrustType == 1) {
			int i = 0;
			while (true) {
				if (i >= this.this$0.columnKeys.length) {
					break;
				}
				// Type 1 copies the "1019" column into extraValue. If that column is absent,
				// extraValue keeps its old value.
				if (this.this$0.columnKeys[i].equals("1019")) {
					this.this$0.extraValue = rowData.values[i];
				}
				i++;
			}
		}
		String stockcode1;
		// A row without a code leaves the input untouched.
		if((stockcode1 = rowData.code) != null) {
			this.this$0.stockInput.fromList = true;
			this.this$0.stockInput.setStockCode(stockcode1);
			this.this$0.stockInput.setEtSelection(stockcode1.length());
			return;
		}
	}
}
