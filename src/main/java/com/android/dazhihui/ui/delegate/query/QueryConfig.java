/*
 * Holds the settings a query page fills in for its list: which row action runs, how rows are named
 * and ticked, and how many columns show. The fields are public and are read by the list that shows
 * the rows. setDetailItem sets the three detail fields together, and those fields send a tap on a
 * row to detailListener.
 */
package com.android.dazhihui.ui.delegate.query;

import com.android.dazhihui.ui.delegate.listener.ItemDetailListener;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.QueryParams;

/**
 * How a query list treats its rows, set by the page in configureQuery: the row action (callback,
 * run by a long press on a row), the key field that names each row, ticking several rows.
 */
public class QueryConfig {
    /** The page's row actions are on. */
    public boolean enabled;
    /** The list's kind of row action (the page's own numbering, e.g. 3 for a cancel list). */
    public int mode;
    /** The row action: gets the row, the column titles and their field keys. */
    public QueryCallback callback;
    /** An icon for the row action and what it runs, where a page uses an icon instead. */
    public int iconRes;
    public QueryCallback iconClickListener;
    /** Whether each row is named by the value of defaultKey (else by its code, 1036). */
    public boolean hasDefault;
    public String defaultKey;
    /** Rows can be ticked; confirming hands the ticked rows to the page's onConfirm. */
    public boolean multiSelect;
    /** How many columns the list shows (0: all of the table's columns). */
    public int columnCount;
    /** Fields of the page's row action, by key. */
    public QueryParams params;

    /** A tap on a row goes to detailListener instead (the row's layout and its detail view's id). */
    public int detailLayout;
    public ItemDetailListener detailListener;
    public int detailViewId;

    /**
     * The three detail values are set in one call, so a listener is stored together with its
     * layout and view id.
     */
    public void setDetailItem(int layout, ItemDetailListener listener, int viewId) {
        detailLayout = layout;
        detailListener = listener;
        detailViewId = viewId;
    }

    /**
     * The same callback type serves both the long-press action and the icon's action.
     */
    public interface QueryCallback {
        void onQueryResult(FundQueryResult result, String[] titles, String[] keys);
    }
}
