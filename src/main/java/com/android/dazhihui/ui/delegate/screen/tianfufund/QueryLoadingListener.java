/*
 * Pages TianfuFundQuiry's list by moving the activity's shared startIndex in steps of pageSize,
 * and lets the activity send each query.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.ui.widget.TableLayoutGroup;

/** The query list's paging: a pull down asks for the list from its first row, the end for the next page. */
final class QueryLoadingListener implements TableLayoutGroup.LoadingListener {
    final TianfuFundQuiry activity;

    QueryLoadingListener(TianfuFundQuiry quiry) {
        activity = quiry;
    }

    @Override
    public final void onRefresh(int state) {
        activity.startIndex = 0;
        // The old rows are cleared before the first page is asked for again, so they are not shown
        // twice.
        activity.tableLayout.clearData();
        activity.sendQuery(false);
    }

    @Override
    public final void onLoading() {
        if (activity.hasMore) {
            // With a pageSize of 20, the offsets run 0, 20, 40.
            activity.startIndex += activity.pageSize;
            activity.sendQuery(false);
        } else {
            // When there are no more rows, nothing is sent and only the loading indicator stops.
            activity.tableLayout.stopLoading();
        }
    }
}
