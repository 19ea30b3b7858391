/*
 * Checks the two date fields when the query button is tapped and, if they pass, restarts the paged
 * query from the first row. An empty field gives error status 0, a length other than 8 gives
 * status 1, and a start later than the end gives status 2.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.view.View;

final class QueryButtonClickListener implements View.OnClickListener {
    final TianfuFundQuiry activity;

    QueryButtonClickListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onClick(View view) {
        if (activity.startDateEdit.getText().toString().length() != 0 && activity.endDateEdit.getText().toString().length() != 0) {
            if (activity.startDateEdit.getText().toString().length() == 8 && activity.endDateEdit.getText().toString().length() == 8) {
                // Eight-digit yyyyMMdd strings compare lexically in the same order as the dates
                // they hold, because the year comes first.
                if (activity.startDateEdit.getText().toString().compareTo(activity.endDateEdit.getText().toString()) > 0) {
                    activity.showDateError(2);
                    return;
                }
                TianfuFundQuiry quiry = activity;
                // A new query goes out only after the previous reply has succeeded; handleResponse
                // sets the flag again.
                if (quiry.requestFinished) {
                    quiry.startIndex = 0;
                    quiry.tableLayout.clearData();
                    quiry.startDate = quiry.startDateEdit.getText().toString();
                    quiry.endDate = quiry.endDateEdit.getText().toString();
                    quiry.sendQuery(true);
                    quiry.requestFinished = false;
                }
                // The count rises on every valid tap, even when the query is skipped.
                activity.queryCount++;
                return;
            }
            activity.showDateError(1);
            return;
        }
        activity.showDateError(0);
    }
}
