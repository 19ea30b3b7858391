/*
 * Builds an entrust page as the page's form in a frame above a single-page table, and loads that
 * table from the list named by getTableId (holdings by default). onCreateView runs the hooks in
 * order (initOptions, setupConfig, initViews, setupTable), then loads the table and calls
 * updateTableVisibility. Only the answer to the latest table request is shown: its rows are copied
 * into tableData and turned into display rows, with per-cell colours from getChangeColor. Any
 * other request that times out shows a tip asking the user to check the entrust query.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.config.TableConfig;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the entrust pages: the page's form (setContentLayout) over the holdings table (the
 * trade server's list 11146). See README for the order in which the hooks run.
 */
public class TradeTableBaseFragment extends DelegateBaseFragment {
    /** The holdings list under an entrust form. */
    public static final String HOLDINGS = "11146";

    public LayoutInflater layoutInflater;
    public View rootView;
    public TableLayoutGroup tableLayout;
    /** Whether the page's row options are on (initOptions sets it). */
    public boolean optionEnabled;
    /**
     * Created once and passed to setupConfig before the views are built.
     */
    public final TableConfig tableConfig = new TableConfig();
    private FrameLayout contentFrame;
    /**
     * Set by setRefreshFlag and used up by the next onShow, which reloads once.
     */
    protected boolean refreshFlag;
    /**
     * The latest table request; answers to older requests are ignored.
     */
    private TradeRequest tableRequest;
    /**
     * Header titles and field ids of the last answer, empty until one arrives; row taps pass them
     * to onRowSelected.
     */
    private String[] titles = new String[0];
    private String[] keys = new String[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The form frame takes its own height, and the table frame below it takes the rest (weight
        // 1).
        contentFrame = new FrameLayout(getActivity());
        root.addView(contentFrame);
        tableLayout = new TableLayoutGroup(getActivity());
        tableLayout.setId(R.id.tableLayout);
        // the table's box (trade_base_table), which a page may move within the frame
        FrameLayout tableFrame = new FrameLayout(getActivity());
        RelativeLayout tableBox = new RelativeLayout(getActivity());
        tableBox.setId(R.id.trade_base_table);
        tableBox.addView(tableLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        tableFrame.addView(tableBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(tableFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        // The hooks run after the views exist, so initViews can call setContentLayout.
        initOptions();
        setupConfig(tableConfig);
        initViews();
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableLayoutListener() {
            @Override
            public void onItemClick(TableLayoutGroup.RowData row, int index) {
                onRowSelected(row, index, titles, keys);
            }

            @Override
            public void onItemLongClick(TableLayoutGroup.RowData row, int index) {
            }

            @Override
            public void onItemSelect(TableLayoutGroup.RowData row) {
            }

            @Override
            public void onHeaderClick(int column) {
            }
        });
        tableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onRefresh(int state) {
                refreshData();
            }

            @Override
            public void onLoading() {
                // The table is loaded as one list, so a request for more rows stops at once.
                tableLayout.stopLoading();
            }
        });
        // setupTable runs after the base listeners are set, so the page adjusts a fully wired
        // table.
        setupTable(tableLayout);
        // The first load happens here, before updateTableVisibility.
        refreshData();
        updateTableVisibility();
        return rootView;
    }

    /** Hook: sets optionEnabled. */
    public void initOptions() {
    }

    /** Hook: sets the table's style. */
    public void setupConfig(TableConfig config) {
    }

    /** Hook: builds the page's form and hands it to setContentLayout. */
    public void initViews() {
    }

    /** Hook: adjusts the table after it is built. */
    public void setupTable(TableLayoutGroup table) {
    }

    /** Puts the page's form above the table. */
    public void setContentLayout(View view) {
        // A second call replaces the earlier form.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    /** The page's refresh; the base loads the table. */
    public void refreshData() {
        // Shows the loading state; refreshTable() reloads without it.
        loadTableData(true);
    }

    /** Asks for the table's list (the holdings) with the page's own fields. */
    public void loadTableData(boolean showLoading) {
        // Without a login nothing is sent and the table keeps its rows.
        if (!TradeData.isLoggedIn()) {
            return;
        }
        // addQueryParams runs on every load, not just the first.
        RequestBuilder builder = addQueryParams(TradeData.createRequest(getTableId()));
        tableRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        registRequestListener(tableRequest);
        sendRequest(tableRequest, showLoading);
    }

    public void refreshTable(boolean showLoading) {
        loadTableData(showLoading);
    }

    public void refreshTable() {
        // Reloads without showing the loading state.
        refreshTable(false);
    }

    /** Hook: the function code of the table's list; the base lists the holdings. */
    public String getTableId() {
        return HOLDINGS;
    }

    /** Hook: adds the page's fields to the table request. */
    public RequestBuilder addQueryParams(RequestBuilder builder) {
        return builder;
    }

    /** Hook: drops records of the table's answer; the base keeps all. */
    public RequestBuilder filterOrderRecords(RequestBuilder reply) {
        return reply;
    }

    /** Hook: the colour of a cell (0 for the default). */
    public int getChangeColor(RequestBuilder reply, int row, int column) {
        return 0;
    }

    /** Hook: a row of the table was tapped. */
    public void onRowSelected(TableLayoutGroup.RowData row, int index, String[] titles, String[] keys) {
    }

    /** Hook once the page is built: whether its table shows. */
    public void updateTableVisibility() {
    }

    /** The table is reloaded the next time the page is shown. */
    public void setRefreshFlag() {
        refreshFlag = true;
    }

    /** The page was shown again in its tab host. */
    public void onShow() {
        // The flag is cleared first, so one setRefreshFlag gives exactly one reload.
        if (refreshFlag) {
            refreshFlag = false;
            refreshData();
        }
    }

    /** Lays the page out again (after a rotation). */
    public void reloadLayout() {
        if (rootView != null) {
            // Nothing is rebuilt; the existing views are only laid out again.
            rootView.requestLayout();
        }
    }

    /** The answer of an order came too late to tell its outcome. */
    public void showRequestState() {
        showTip("委托请求已发送，请查看委托查询，确认是否成功提交");
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        super.handleTimeout(request);
        // Only requests other than the table load get the tip; a timed-out table load shows
        // nothing more here.
        if (request != tableRequest) {
            showRequestState();
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        if (request != tableRequest || !(response instanceof TradeResponse)
                || !RequestPacket.isValid(((TradeResponse) response).packet, getActivity())) {
            return;
        }
        // The page's filter runs on the parsed reply before the success check; if it returns null,
        // that is treated as a failure and showTip is given null.
        RequestBuilder reply = filterOrderRecords(RequestBuilder.parse(((TradeResponse) response).packet.data));
        if (reply == null || !reply.isSuccess()) {
            showTip(reply == null ? null : reply.getField(RequestBuilder.ERROR_TEXT));
            return;
        }
        // Columns come from the table's own code, not from the reply's.
        String[][] table = ConfigTable.getTable(getTableId());
        titles = table[0];
        keys = table[1];
        tableLayout.setHeaderColumn(titles);
        // tableData is cleared on every successful answer and refilled with the raw rows, so it
        // matches the shown rows by index.
        tableData.clear();
        List<TableLayoutGroup.RowData> rows = new ArrayList<>();
        // A reply without rows gives an empty table.
        int count = reply.rows == null ? 0 : reply.rows.length;
        if (reply.rows != null) {
            tableData.addAll(Arrays.asList(reply.rows));
        }
        for (int i = 0; i < count; i++) {
            TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
            row.values = new String[keys.length];
            row.colors = new int[keys.length];
            for (int j = 0; j < keys.length; j++) {
                String value = reply.rows[i].get(keys[j]);
                row.values[j] = value == null ? "--" : TradeData.formatValue(keys[j], value);
                // Each cell asks the page for its colour, passing the raw reply and the row and
                // column indexes.
                row.colors[j] = getChangeColor(reply, i, j);
            }
            // Here the row code is always field 1036.
            row.code = reply.rows[i].get("1036");
            rows.add(row);
        }
        // Adding from position 0 replaces the table's rows with this answer.
        tableLayout.addData(rows, 0);
    }
}
