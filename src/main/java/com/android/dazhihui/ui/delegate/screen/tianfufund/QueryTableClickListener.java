/*
 * Handles taps on rows of the result table. In cancel mode it shows a confirmation dialog that
 * pairs each configured header with the tapped row's value, and confirming sends the cancel
 * request through CancelConfirmListener; otherwise it opens the row's detail text. Header, select
 * and long-click events are ignored.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

final class QueryTableClickListener implements TableLayoutGroup.TableLayoutListener {
    final TianfuFundQuiry activity;

    QueryTableClickListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onItemClick(TableLayoutGroup.RowData row, int position) {
        activity.selectedIndex = position;
        activity.selectedRow = row;
        TianfuFundQuiry quiry = activity;
        if (quiry.isCancel) {
            // Positions outside the loaded rows are ignored; for example, position 5 with five
            // rows loaded shows nothing.
            if (quiry.selectedIndex >= 0 && quiry.selectedIndex <= quiry.tableLayout.getDataModel().size() - 1) {
                String[] values = quiry.selectedRow.values;
                if (values != null) {
                    DialogModel model = DialogModel.create();
                    int length = quiry.fields.length;
                    // The loop bound is the field count, so the row's values need at least that
                    // many entries; handleResponse builds each row with headers.length entries.
                    for (int i = 0; i < length; i++) {
                        model.add(quiry.headers[i] + ":", values[i]);
                    }
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(quiry.markName);
                    dialog.setTableData(model.getTableList());
                    dialog.contentText = "你确认吗？";
                    dialog.setConfirmButton(quiry.getString(R.string.confirm), new CancelConfirmListener(quiry));
                    // The cancel button has no listener, so it only closes the dialog and sends no
                    // request.
                    dialog.setCancelButton(quiry.getString(R.string.cancel), null);
                    dialog.setCancelable(false);
                    dialog.showDialog(quiry);
                }
                return;
            }
            return;
        }
        // When not in cancel mode, the detail screen opens for any tap.
        quiry.showDetail();
    }

    @Override
    public final void onHeaderClick(int column) {}

    @Override
    public final void onItemSelect(TableLayoutGroup.RowData row) {}

    @Override
    public final void onItemLongClick(TableLayoutGroup.RowData row, int position) {}
}
