/*
 * Shows one paged trade list in a table and runs its query. onCreateView builds the tip area,
 * spinner, date range bar and table, calling the page hooks in a fixed order, and onViewCreated
 * sends the first request. Each request carries its first row position as its tag. handleResponse
 * accepts only the latest request, builds display rows from the reply's column config and passes
 * them to showScreen, which keeps resultList in step with the table. Scrolling to the end asks for
 * the next 20 rows while the last page came back full; pull-to-refresh and the date tabs start
 * again from row 0.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.GlobalSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.query.QueryConfig;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ScreenData;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the trade query lists. The "category" picks the list; its function code is
 * getQueryId(category) and its columns ConfigTable's entry for that code. See README for the
 * order in which the hooks run.
 */
public class TradeNormalQueryFragment extends DelegateBaseFragment {
    /** How the list pages: mode 16 and up ask for a date range, startOffset..endOffset days from today. */
    public static class PageConfig {
        /**
         * 2 is below DATE_RANGE, so by default no dates are sent and no range bar is built.
         */
        public int mode = 2;
        public int startOffset;
        public int endOffset;
    }

    private static final int DATE_RANGE = 16;
    /** The page mode of a list whose rows are ticked and confirmed together. */
    private static final int MULTI_SELECT = 7;
    /**
     * Rows per request, and also the test for more pages: another page is asked for only while
     * resultList holds at least start + PAGE_SIZE rows.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Day spans of the three range tabs, indexed by rangeIndex; tab 0 asks from offset 1 - 7 = -6
     * up to 0.
     */
    private static final int[] RANGE_DAYS = {7, 15, 30};

    public int category;
    public String filter;
    public LayoutInflater layoutInflater;
    /** Layout flags of initLayoutFlags. */
    public boolean simpleLayout;
    public boolean useSpinner;
    public boolean isEntrustQuery;
    public boolean isFlowQuery;
    public boolean isCommonQuery;
    public boolean specialQuery;
    public boolean alternateStyle;
    public boolean defaultStyle;
    /** Rows styled by the field styleFieldId. */
    public boolean fieldStyle;
    public String styleFieldId;
    /** How the rows show (GlobalSettings.queryDisplayOption), as applyDisplayOption set it. */
    public int displayOption;
    public QueryConfig queryConfig;
    public PageConfig pageConfig;
    /** The field that names each row (RowData.code); setDefaultCode sets it. */
    public String defaultCode;
    /** The column the rows are sorted by, newest (largest) first; -1 keeps the server's order. */
    public int sortIndex = -1;
    public TableLayoutGroup tableLayout;
    public Spinner spinner;
    /** A view a page shows in place of the table. */
    public View extraView;
    public String[] headerTitles;
    public String[] headerFieldIds;
    /** The rows shown, null until the first answer. */
    public List<TableLayoutGroup.RowData> resultList;
    /** The column config the list was last given (applyConfig). */
    public ConfigTable configTable;
    private LinearLayout tipLayout;
    private LinearLayout rangeBar;
    private String[] rangeTitles = {"近一周", "近半月", "近一月"};
    /**
     * The selected range tab. It is -1 until a tab is tapped, and then the request uses
     * pageConfig's own offsets and no tab is highlighted.
     */
    private int rangeIndex = -1;
    /**
     * Row position of the page being requested: 0 on reload and refresh, and grown by PAGE_SIZE
     * for each further page.
     */
    private int start;
    /**
     * The latest list request; handleResponse ignores answers to any other request, such as a page
     * that was replaced.
     */
    private TradeRequest queryRequest;

    /**
     * Builds the screen in an order the hooks rely on: arguments and layout flags come first,
     * tipLayout exists before addTipView, queryConfig and pageConfig are set before initViews and
     * isTicking read them, and setDefaultCode runs before any answer uses defaultCode. The table
     * takes all the leftover height (height 0, weight 1). No request is sent here; that happens in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        readArguments();
        initLayoutFlags();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        tipLayout = new LinearLayout(getActivity());
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(tipLayout);
        spinner = new Spinner(getActivity());
        spinner.setVisibility(useSpinner ? View.VISIBLE : View.GONE);
        root.addView(spinner);
        rangeBar = new LinearLayout(getActivity());
        root.addView(rangeBar);
        tableLayout = new TableLayoutGroup(getActivity());
        tableLayout.setId(R.id.tableLayout);
        root.addView(tableLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        queryConfig = new QueryConfig();
        configureQuery(queryConfig);
        pageConfig = setPageConfig(new PageConfig());
        setDefaultCode();
        initViews();
        addTipView();
        addAppointButton();
        // Only a ticking list gets the confirm button, added below the table, and it calls the
        // page's onConfirm.
        if (isTicking()) {
            Button confirm = new Button(getActivity());
            confirm.setText(R.string.confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm();
                }
            });
            root.addView(confirm);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the view exists; reloadData sends nothing if the user is not
        // logged in.
        reloadData();
    }

    /** Reads the page's arguments; the base reads "category" and "filter". */
    public void readArguments() {
        // Without arguments both fields keep their values; a missing category reads as 0 and a
        // missing filter as null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            category = arguments.getInt("category", 0);
            filter = arguments.getString("filter");
        }
    }

    /** Sets the layout flags (simpleLayout, useSpinner, ...) from the category. */
    public void initLayoutFlags() {
    }

    /**
     * Hook: fills the new QueryConfig before pageConfig and the views are set up; the flags it
     * sets (multiSelect, columnCount, the listeners, defaultKey) control the table.
     */
    public void configureQuery(QueryConfig config) {
    }

    /** Adjusts the paging of the list; returns the config to use. */
    public PageConfig setPageConfig(PageConfig config) {
        return config;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }

    /** Sets defaultCode, the field that names each row. */
    public void setDefaultCode() {
    }

    /** Builds the table: its listeners, row ticking, the date range bar. */
    public void initViews() {
        tableLayout.setCanCheck(isTicking());
        tableLayout.setContinuousLoading(true);
        tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableLayoutListener() {
            @Override
            public void onItemClick(TableLayoutGroup.RowData row, int index) {
                // When a detail listener is set, it takes the tap in place of the page's
                // onItemClick and gets the row's stored fields by index.
                if (queryConfig.detailListener != null) {
                    queryConfig.detailListener.onItemClick(new FundQueryResult(getRowData(index)), index);
                    return;
                }
                TradeNormalQueryFragment.this.onItemClick(row, index, headerTitles, headerFieldIds);
            }

            @Override
            public void onItemLongClick(TableLayoutGroup.RowData row, int index) {
                // callback takes priority over iconClickListener; if neither is set, a long press
                // does nothing.
                QueryConfig.QueryCallback action = queryConfig.callback != null ? queryConfig.callback : queryConfig.iconClickListener;
                if (action != null) {
                    action.onQueryResult(new FundQueryResult(getRowData(index)), headerTitles, headerFieldIds);
                }
            }

            @Override
            public void onItemSelect(TableLayoutGroup.RowData row) {
            }

            @Override
            public void onHeaderClick(int column) {
                // The rows already in the table are sorted again. Passing 0 as the first row makes
                // showRows sort them and makes showScreen rebuild resultList from them.
                sortIndex = column;
                showRows(new ArrayList<>(tableLayout.getDataModel()), 0);
            }
        });
        tableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void onRefresh(int state) {
                // refreshData only resets the position; reloadData then resets it again and sends
                // the request.
                refreshData();
                reloadData();
            }

            @Override
            public void onLoading() {
                // A full last page means there may be more rows. With start 0 and 20 rows held,
                // start becomes 20 and the next page is requested; with 15 rows, or before any
                // answer, loading just stops.
                if (resultList != null && resultList.size() >= start + PAGE_SIZE) {
                    start += PAGE_SIZE;
                    sendQuery();
                } else {
                    tableLayout.stopLoading();
                }
            }
        });
        // The tabs are built from the current titles; setDateOptions needs rangeBar and
        // pageConfig, and both are set by this point.
        if (pageConfig.mode >= DATE_RANGE) {
            setDateOptions(rangeTitles[0], rangeTitles[1], rangeTitles[2]);
        }
    }

    /** A multi-select list of the ticking page mode: its rows have check boxes and a confirm button. */
    private boolean isTicking() {
        return queryConfig.multiSelect && pageConfig.mode == MULTI_SELECT;
    }

    /** Takes the columns from the app's config table (AppState's) again and shows them in the header. */
    public void applyConfig(ConfigTable config) {
        // The config is stored even when the table is not built yet or the code has no entry; in
        // those cases the header stays as it was.
        configTable = config;
        // Columns are looked up by the page's function code as a two-row table: titles first, then
        // field ids.
        String[][] table = ConfigTable.getTable(String.valueOf(getQueryId(category)));
        if (table != null && tableLayout != null) {
            headerTitles = table[0];
            headerFieldIds = table[1];
            tableLayout.setHeaderColumn(shownTitles());
        }
    }

    /** The titles of the columns shown: the first columnCount ones (all for 0). */
    private String[] shownTitles() {
        // headerTitles must be set before this is called. For example, columnCount 5 with 8 titles
        // shows 5, and columnCount 10 with 8 titles shows all 8.
        int count = queryConfig.columnCount > 0 ? Math.min(queryConfig.columnCount, headerTitles.length) : headerTitles.length;
        String[] shown = new String[count];
        System.arraycopy(headerTitles, 0, shown, 0, count);
        return shown;
    }

    /** Shows the rows at their full height or, for GlobalSettings.COMPACT_ROWS, compact. */
    public void applyDisplayOption(int option) {
        // The option is stored even before the table exists, but it only takes effect on a built
        // table.
        displayOption = option;
        if (tableLayout != null) {
            // Compact rows are 32 dp converted to pixels, for example 96 px at density 3; any
            // other option lets rows wrap their content.
            tableLayout.setContentRowHeight(option == GlobalSettings.COMPACT_ROWS
                    ? (int) (getResources().getDisplayMetrics().density * 32) : LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Retitles the date range tabs (a week, half a month, a month by default). */
    public void setDateOptions(String week, String halfMonth, String month) {
        // The titles are stored first so that a bar built later, or a tab tap, uses them; nothing
        // is drawn before onCreateView or on pages without a date mode.
        rangeTitles = new String[]{week, halfMonth, month};
        if (rangeBar == null || pageConfig == null || pageConfig.mode < DATE_RANGE) {
            return;
        }
        // The tabs are rebuilt on each call, which is how the highlight colour moves to a newly
        // tapped tab.
        rangeBar.removeAllViews();
        for (int i = 0; i < rangeTitles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(rangeTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 16, 8, 16);
            tab.setTextColor(i == rangeIndex ? getResources().getColor(R.color.bule_color) : Color.BLACK);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a tab replaces pageConfig's offsets with the tab's span, then
                    // recolours the tabs, lets the page reset and loads again from row 0.
                    rangeIndex = index;
                    setDateOptions(rangeTitles[0], rangeTitles[1], rangeTitles[2]);
                    onQueryReset();
                    reloadData();
                }
            });
            // Equal weights split the bar into equal tabs.
            rangeBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Hook after the views are built: a page adds its tip views here. */
    public void addTipView() {
    }

    /** Adds a view above the list. */
    public void addTipView(View view) {
        // tipLayout exists only after onCreateView has run, so pages call this from addTipView or
        // later.
        tipLayout.addView(view);
    }

    /** Hook after the views are built: a page adds its own buttons here. */
    public void addAppointButton() {
    }

    /** The function code of a category's list; the base lists the category itself. */
    public int getQueryId(int category) {
        return category;
    }

    /** Adds the page's own fields to the list request. */
    public RequestBuilder addRequestParams(RequestBuilder builder) {
        return builder;
    }

    /** Asks for the list again from its first row. */
    public void reloadData() {
        // Nothing is sent before login or before the table is built.
        if (!TradeData.isLoggedIn() || tableLayout == null) {
            return;
        }
        // Starting at 0 makes the answer replace the whole list.
        start = 0;
        tableLayout.resetLoading();
        sendQuery();
    }

    private void sendQuery() {
        // The builder is made fresh for each page, so the page's addRequestParams runs on every
        // request, not only the first.
        RequestBuilder builder = TradeData.createRequest(String.valueOf(getQueryId(category)));
        if (pageConfig.mode >= DATE_RANGE) {
            // With a tab selected, the span ends at offset 0 and starts RANGE_DAYS - 1 days
            // earlier; for example, 30 days gives 1 - 30 = -29. With no tab selected, pageConfig's
            // startOffset and endOffset are used as they are.
            int from = rangeIndex < 0 ? pageConfig.startOffset : 1 - RANGE_DAYS[rangeIndex];
            builder.put("1022", TradeData.getDate(from)).put("1023", TradeData.getDate(rangeIndex < 0 ? pageConfig.endOffset : 0));
        }
        // Field 1206 carries the first row position and 1277 the page size, so the third page
        // sends 40 and 20.
        builder.put("1206", String.valueOf(start)).put("1277", String.valueOf(PAGE_SIZE));
        builder = addRequestParams(builder);
        queryRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        // The tag carries the first row position to handleResponse, which places the rows there.
        queryRequest.tag = start;
        registRequestListener(queryRequest);
        // Only the first page passes true.
        sendRequest(queryRequest, start == 0);
    }

    /** The page's refresh: a new list starts from its first row (the page then reloads it). */
    public void refreshData() {
        // Only resets the position and the table's loading state; no request is sent here.
        start = 0;
        if (tableLayout != null) {
            tableLayout.resetLoading();
        }
    }

    /** The page was shown again in its tab host. */
    public void onShow() {
        // The base only calls onQueryReset; any reload is left to the page.
        onQueryReset();
    }

    /** The query was reset (a new date range, the page shown again). */
    public void onQueryReset() {
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The parent class sees every answer first; this class then handles only its own latest,
        // valid list answer.
        super.handleResponse(request, response);
        if (request != queryRequest || !(response instanceof TradeResponse)
                || !RequestPacket.isValid(((TradeResponse) response).packet, getActivity())) {
            return;
        }
        // Loading stops for any valid answer, including an error reply.
        tableLayout.stopLoading();
        RequestBuilder reply = RequestBuilder.parse(((TradeResponse) response).packet.data);
        if (!reply.isSuccess()) {
            // A failed reply shows its error text and leaves the current rows in place.
            showTip(reply.getField(RequestBuilder.ERROR_TEXT));
            return;
        }
        // Columns come from the reply's function code, not from getQueryId; if there is no entry,
        // the header and the rows have no columns.
        String[][] table = ConfigTable.getTable(reply.getFunctionCode());
        headerTitles = table == null ? new String[0] : table[0];
        headerFieldIds = table == null ? new String[0] : table[1];
        String[] shownTitles = shownTitles();
        int count = shownTitles.length;
        tableLayout.setHeaderColumn(shownTitles);
        int first = (Integer) request.tag;
        // saveTableData gets the raw reply and its position before any filtering.
        saveTableData(reply, first);
        List<TableLayoutGroup.RowData> rows = new ArrayList<>();
        // Each row's code field is defaultCode if set, otherwise the config's default key when
        // hasDefault is true, otherwise field 1036.
        String key = defaultCode != null ? defaultCode : queryConfig.hasDefault ? queryConfig.defaultKey : "1036";
        for (int i = 0; i < reply.getRowCount(); i++) {
            TableLayoutGroup.RowData row = new TableLayoutGroup.RowData();
            row.values = new String[count];
            row.colors = new int[count];
            // One colour for the whole row, taken from field 1026: "0" gives red, "1" gives blue,
            // and anything else gives 0, the default.
            int color = "0".equals(reply.getValue(i, "1026")) ? Color.RED : "1".equals(reply.getValue(i, "1026")) ? Color.BLUE : 0;
            for (int j = 0; j < count; j++) {
                // Only the shown columns are filled, and a missing field shows as "--".
                String value = reply.getValue(i, headerFieldIds[j]);
                row.values[j] = value == null ? "--" : TradeData.formatValue(headerFieldIds[j], value);
                row.colors[j] = color;
            }
            row.code = reply.getValue(i, key);
            rows.add(row);
        }
        // parseRows sees the full reply and its row count before filterRecords can drop rows.
        parseRows(reply, headerFieldIds, reply.getRowCount());
        showRows(filterRecords(rows, reply), first);
    }

    private void showRows(List<TableLayoutGroup.RowData> rows, int first) {
        // Sorting applies only to a list shown from row 0, so a later page is added unsorted.
        if (sortIndex >= 0 && first == 0) {
            final int column = sortIndex;
            Collections.sort(rows, new Comparator<TableLayoutGroup.RowData>() {
                @Override
                public int compare(TableLayoutGroup.RowData a, TableLayoutGroup.RowData b) {
                    // Compares the column's text, b against a, so the larger string comes first; a
                    // row too short for the column counts as equal.
                    return column < b.values.length && column < a.values.length ? b.values[column].compareTo(a.values[column]) : 0;
                }
            });
        }
        ScreenData screen = new ScreenData();
        screen.rows = rows;
        screen.start = first;
        showScreen(screen);
    }

    /** Hook: the page reads more of a list answer (its keys and row count). */
    public void parseRows(RequestBuilder reply, String[] keys, int count) {
    }

    /** Hook: the page drops rows of an answer; the base keeps all. */
    public List<TableLayoutGroup.RowData> filterRecords(List<TableLayoutGroup.RowData> rows, RequestBuilder reply) {
        return rows;
    }

    /** Shows rows of an answer in the table, from their first row position on. */
    public void showScreen(ScreenData screen) {
        // An answer from row 0 starts a new list, and this is also where resultList is created for
        // the first answer.
        if (screen.start == 0) {
            resultList = new ArrayList<>();
        }
        // Rows at or past screen.start are dropped before adding, so a page that comes back again
        // replaces its old rows: with 40 rows held and start 20, rows 20 to 39 are replaced.
        while (resultList.size() > screen.start) {
            resultList.remove(resultList.size() - 1);
        }
        resultList.addAll(screen.rows);
        tableLayout.addData(screen.rows, screen.start);
        // An empty list shows the no-record background in the table.
        if (resultList.isEmpty()) {
            tableLayout.setBackgroundResource(R.drawable.norecord);
        } else {
            tableLayout.setBackground(null);
        }
    }

    /** The main tap on a row; the page decides what it does. */
    public void onItemClick(TableLayoutGroup.RowData row, int index, String[] titles, String[] keys) {
    }

    /** The second tap hook: the base shows the row's details. */
    public void onRowClick(TableLayoutGroup.RowData row, int index, String[] titles, String[] keys) {
        defaultItemClick(row, index, titles, keys);
    }

    /** Shows a row's fields, title by title, in a dialog. */
    public void defaultItemClick(TableLayoutGroup.RowData row, int index, String[] titles, String[] keys) {
        DialogModel model = DialogModel.create();
        // keys drives the loop, so titles needs at least as many entries; null keys give an empty
        // dialog.
        for (int i = 0; keys != null && i < keys.length; i++) {
            // Values are read from the stored row data by index, not from the shown columns, which
            // may be cut.
            String value = getRowData(index).get(keys[i]);
            model.add(titles[i] + ":", value == null ? "--" : TradeData.formatValue(keys[i], value));
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详细信息");
        dialog.setTableData(model.getTableList());
        dialog.setConfirmButton(getString(R.string.confirm), null);
        dialog.showDialog(getActivity());
    }

    /** The confirm button of a list with ticked rows. */
    public void onConfirm() {
    }
}
