/*
 * Turns a tap on a fund order list row into a FundRecord plus a TradeRecord of the whole row and
 * hands both to onRecordClick for subclasses. The list also reloads each time its tab becomes
 * visible.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import com.android.dazhihui.ui.delegate.model.TradeRecord;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.record.FundRecord;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

/**
 * Base of the fund order lists: a list of the "category" argument's function whose tapped row is
 * handed on as a fund order (fund 1090, order 1042, date 1038, key 1800) with all its fields.
 */
public class FundNormalQueryFragment extends TradeNormalQueryFragment {
    /** Shown again in its tab host: the list reloads, with the orders placed since. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view is created; while getView() is null there is no list
        // to reload.
        if (isVisibleToUser && getView() != null) {
            reloadData();
        }
    }

    @Override
    public void onItemClick(TableLayoutGroup.RowData row, int index, String[] titles, String[] keys) {
        // A field missing from the row comes back as null from the Hashtable and stays null in the
        // record.
        Hashtable<String, String> fields = getRowData(index);
        FundRecord record = new FundRecord();
        record.fundCode = fields.get("1090");
        record.orderNo = fields.get("1042");
        record.value1038 = fields.get("1038");
        record.value1800 = fields.get("1800");
        onRecordClick(record, new TradeRecord(fields), titles, keys);
    }

    /** Hook: a fund order of the list was tapped; titles and keys are the list's columns. */
    public void onRecordClick(FundRecord record, TradeRecord row, String[] titles, String[] keys) {
    }
}
