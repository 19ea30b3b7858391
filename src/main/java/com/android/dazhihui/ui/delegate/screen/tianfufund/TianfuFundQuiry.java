/*
 * Activity that lists fund records for mark id 12344 or 12346, read from the launching intent, and
 * in cancel mode lets the user withdraw a row. init picks the column headers and field codes from
 * ConfigTable, sets up the table and date pickers, and sends the first page. sendQuery builds the
 * paged trade request, and handleResponse turns each page into table rows or, for a cancel reply,
 * shows the result and reloads from row 0. requestFinished gates new date queries from
 * QueryButtonClickListener, while startIndex and pageSize drive paging.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.TradeText;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

public class TianfuFundQuiry extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    private LinearLayout dateLayout;
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    private DzhHeader header;
    private int markId;
    /**
     * The most recent query sent; handleResponse, netException and handleTimeout compare the
     * incoming request by identity to tell query replies from cancel replies.
     */
    private TradeRequest queryRequest;
    TradeRequest cancelRequest;
    TableLayoutGroup tableLayout;
    String[] headers;
    String[] fields;
    LinearLayout historyLayout;
    String startDate;
    String endDate;
    EditText startDateEdit;
    EditText endDateEdit;
    String markName;
    /**
     * Set when a query reply succeeds; the query button sends a new date query only while this is
     * true, and clears it after sending.
     */
    boolean requestFinished;
    /**
     * Position of the last tapped row, set by QueryTableClickListener and read by showDetail and
     * sendCancelRequest.
     */
    int selectedIndex;
    TableLayoutGroup.RowData selectedRow;
    boolean isCancel;
    /**
     * Updated only when the reply carries no total (field 1289 is -1).
     */
    boolean hasMore;
    private Button queryButton;
    /**
     * Rows requested per page, sent as field 1277.
     */
    int pageSize = 20;
    /**
     * Row offset of the page being requested, sent as field 1206; it is reset to 0 before every
     * fresh query.
     */
    int startIndex = 0;
    protected boolean firstLoad = true;
    protected int rowCount = 0;
    protected int pageIndex = 0;
    protected int totalCount = -1;
    public String[][] tableData = null;
    public int[][] tableColors = null;
    /**
     * init takes the default trade dates only while this is still 0.
     */
    int queryCount = 0;
    /**
     * Stores the picked date with its month 0-based, as DatePicker gives it, then writes it back
     * to the start field as yyyyMMdd.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker picker, int year, int month, int day) {
            TianfuFundQuiry.this.startYear = year;
            TianfuFundQuiry.this.startMonth = month;
            TianfuFundQuiry.this.startDay = day;
            TianfuFundQuiry.updateStartDate(TianfuFundQuiry.this);
        }
    };
    /**
     * Same as the start listener, but for the end date and end field.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public final void onDateSet(DatePicker picker, int year, int month, int day) {
            TianfuFundQuiry.this.endYear = year;
            TianfuFundQuiry.this.endMonth = month;
            TianfuFundQuiry.this.endDay = day;
            TianfuFundQuiry.updateEndDate(TianfuFundQuiry.this);
        }
    };

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.trade_tianfufund_query);
        Bundle extras = getIntent().getExtras();
        // Precondition: the launching intent carries extras with mark_id and mark_name;
        // mark_Cancel defaults to false.
        markId = extras.getInt("mark_id");
        markName = extras.getString("mark_name");
        isCancel = extras.getBoolean("mark_Cancel", false);
        int id = markId;
        // Only ids 12344 and 12346 set headers and fields, from config tables 12345 and 12347; any
        // other id leaves both unset.
        if (id != 12344) {
            if (id == 12346) {
                String[][] columns = ConfigTable.getTable("12347");
                headers = columns[0];
                fields = columns[1];
            }
        } else {
            String[][] columns = ConfigTable.getTable("12345");
            headers = columns[0];
            fields = columns[1];
        }
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        historyLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        tableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout_h);
        tableLayout.setHeaderColumn(headers);
        tableLayout.setPullDownLoading(false);
        tableLayout.setColumnClickable(null);
        tableLayout.setContinuousLoading(true);
        tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        tableLayout.setDrawHeaderSeparateLine(false);
        tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        tableLayout.setLeftPadding(25);
        tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        tableLayout.setOnLoadingListener(new QueryLoadingListener(this));
        tableLayout.setOnTableLayoutClickListener(new QueryTableClickListener(this));
        dateLayout = (LinearLayout) findViewById(R.id.historysearch_layout01);
        startDateEdit = (EditText) findViewById(R.id.historysearch_et1);
        endDateEdit = (EditText) findViewById(R.id.historysearch_et2);
        queryButton = (Button) findViewById(R.id.historysearch_button1);
        // Only mark 12346 is bounded by dates: it shows the date row and wires up the pickers and
        // the query button. Any other id hides the row (visibility 8 is GONE, 0 is VISIBLE).
        if (markId == 12346) {
            dateLayout.setVisibility(0);
            if (queryCount == 0) {
                startDate = TradeData.getStartDate();
                endDate = TradeData.getEndDate();
                startDateEdit.setText(startDate);
                endDateEdit.setText(endDate);
            } else {
                startDate = startDateEdit.getText().toString();
                endDate = endDateEdit.getText().toString();
            }
            startDateEdit.setOnClickListener(new StartDateClickListener(this));
            endDateEdit.setOnClickListener(new EndDateClickListener(this));
            queryButton.setOnClickListener(new QueryButtonClickListener(this));
            // Start date text is yyyyMMdd
            startYear = Integer.valueOf(startDateEdit.getText().toString().substring(0, 4));
            // The month is read 1-based from the text and stored 0-based for DatePicker; for
            // example, text month 03 becomes 2.
            startMonth = Integer.valueOf(startDateEdit.getText().toString().substring(4, 6)).intValue() - 1;
            startDay = Integer.valueOf(startDateEdit.getText().toString().substring(6, 8));
            // The end picker starts at today (Calendar fields 1, 2 and 5 are YEAR, MONTH and
            // DAY_OF_MONTH), not at the end field's text.
            Calendar now = Calendar.getInstance();
            endYear = now.get(1);
            endMonth = now.get(2);
            endDay = now.get(5);
        } else {
            dateLayout.setVisibility(8);
        }
        // The first page is requested right away, with progress shown.
        sendQuery(true);
    }

    final void sendQuery(boolean showProgress) {
        // Nothing is sent unless the user is logged in.
        if (!TradeData.isLoggedIn()) {
            return;
        }
        int id = markId;
        RequestBuilder builder;
        // Mark 12346 sends the date range (1022, 1023) plus offset 1206 and page size 1277; mark
        // 12344 sends only the paging fields, plus 1214 set to 1 in cancel mode.
        if (id != 12344) {
            if (id != 12346) {
                builder = null;
            } else {
                builder = TradeData.createRequest(String.valueOf(markId));
                builder.put("1022", startDate).put("1023", endDate).put("1206", startIndex).put("1277", pageSize);
            }
        } else {
            builder = TradeData.createRequest(String.valueOf(markId));
            builder.put("1206", startIndex).put("1277", pageSize);
            if (isCancel) {
                builder.put("1214", 1);
            }
        }
        RequestPacket[] packets = {new RequestPacket(builder.build())};
        // queryRequest is replaced before sending, so only the newest query matches in
        // handleResponse.
        queryRequest = new TradeRequest(packets);
        registRequestListener(queryRequest);
        sendRequest(queryRequest, showProgress);
    }

    /**
     * Status 0 means a field is empty, 1 means the fields are not both 8 characters, and any other
     * value means the start is after the end.
     */
    public final void showDateError(int status) {
        if (status == 0) {
            promptTrade("　　起始日期和结束日期都必须填写。");
            return;
        }
        if (status == 1) {
            promptTrade("　　起始日期、结束日期未填写完整。");
            return;
        }
        promptTrade("　　起始日期,不能比结束日期晚。");
    }

    /**
     * Left-pads values below 10 with one zero; for example, 7 gives 07 while 123 stays 123.
     */
    private static String formatTwoDigits(int value) {
        if (value >= 10) {
            return String.valueOf(value);
        }
        return "0" + String.valueOf(value);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 opens the start picker and id 1 the end picker, each seeded from the stored year,
        // month and day fields.
        switch (id) {
            case 0:
                {
                    DatePickerDialog dialog = new DatePickerDialog(this, 3, startDateListener, startYear, startMonth, startDay);
                    dialog.setTitle("请选择开始日期");
                    return dialog;
                }
            case 1:
                {
                    DatePickerDialog dialog = new DatePickerDialog(this, 3, endDateListener, endYear, endMonth, endDay);
                    dialog.setTitle("请选择结束日期");
                    return dialog;
                }
            default:
                return null;
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Assumes every reply here is a TradeResponse.
        RequestPacket packet = ((TradeResponse) response).packet;
        if (RequestPacket.isValid(packet, this)) {
            if (request == queryRequest) {
                RequestBuilder result = RequestBuilder.parse(packet.data);
                // On failure, the server message in field 21009 is shown and requestFinished is
                // left unchanged.
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                    return;
                }
                requestFinished = true;
                rowCount = result.getRowCount();
                totalCount = result.getInt("1289");
                // With no total from the server, a full page suggests more rows: 20 rows with
                // pageSize 20 sets hasMore, while 13 rows clears it.
                if (totalCount == -1) {
                    if (rowCount == pageSize) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                // An empty reply shows the no-record background only when the table also holds
                // nothing; an empty later page leaves the loaded rows in place.
                if (rowCount == 0 && tableLayout.getDataModel().size() <= 0) {
                    tableLayout.setBackgroundResource(R.drawable.norecord);
                    return;
                }
                tableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                List<TableLayoutGroup.RowData> list = new ArrayList<>();
                new StringBuilder();
                if (rowCount > 0) {
                    for (int row = 0; row < rowCount; row++) {
                        TableLayoutGroup.RowData rowData = new TableLayoutGroup.RowData();
                        String[] values = new String[headers.length];
                        int[] colors = new int[headers.length];
                        // Each cell is read by the field code at the same index as its header, and
                        // any read that throws becomes "-" before TradeData formats it.
                        for (int column = 0; column < headers.length; column++) {
                            try {
                                values[column] = result.getValue(row, fields[column]).trim();
                            } catch (Exception e) {
                                values[column] = "-";
                            }
                            values[column] = TradeData.formatValue(fields[column], values[column]);
                            colors[column] = getResources().getColor(R.color.list_header_text_color);
                        }
                        rowData.values = values;
                        rowData.colors = colors;
                        list.add(rowData);
                    }
                    // Both saving and drawing are keyed by startIndex, the offset at which this
                    // page was requested.
                    saveTableData(result, this.startIndex);
                    tableLayout.refreshData(list, this.startIndex);
                }
                return;
            }
            // Cancel reply: the message in field 1208 of row 0 is shown, and both confirming and
            // dismissing clear the table and reload from row 0.
            if (request == cancelRequest) {
                RequestBuilder result = RequestBuilder.parse(packet.data);
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                    return;
                }
                rowCount = result.getRowCount();
                BaseDialog dialog = new BaseDialog();
                dialog.contentText = result.getValue(0, "1208");
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        TianfuFundQuiry.this.startIndex = 0;
                        TianfuFundQuiry.this.tableLayout.clearData();
                        TianfuFundQuiry.this.sendQuery(true);
                    }
                });
                dialog.dismissListener = new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        TianfuFundQuiry.this.startIndex = 0;
                        TianfuFundQuiry.this.tableLayout.clearData();
                        TianfuFundQuiry.this.sendQuery(true);
                    }
                };
                dialog.showDialog(this);
            }
        }
    }

    final void showDetail() {
        // Builds one "header: value" line per cell, each after a newline, shows null cells as "-",
        // and opens TradeText with the text under key str. Indices outside the loaded rows do
        // nothing.
        if (selectedIndex >= 0 && selectedIndex < tableLayout.getDataModel().size()) {
            String[] values = selectedRow.values;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                if (value == null) {
                    value = "-";
                }
                buffer.append("\n");
                buffer.append(headers[i]);
                buffer.append(": ");
                buffer.append(value);
            }
            Bundle bundle = new Bundle();
            bundle.putString("str", buffer.toString());
            startActivity(TradeText.class, bundle);
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 84: search key
        if (keyCode == 84) {
            startActivity(SearchStockScreen.class);
        }
        // The key still reaches the default handling after the search screen starts.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void netException(BaseRequest request, Exception exception) {
        super.netException(request, exception);
        // Only a failed query stops the table's loading indicator; the error prompt appears only
        // while this screen is the current activity.
        if (request == queryRequest) {
            tableLayout.stopLoading();
        }
        if (this == ActivityHolder.getInstance().getCurrentActivity()) {
            promptError(9);
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        super.handleTimeout(request);
        // Same handling as netException, but for a timeout.
        if (request == queryRequest) {
            tableLayout.stopLoading();
        }
        if (this == ActivityHolder.getInstance().getCurrentActivity()) {
            promptError(1);
        }
    }

    @Override
    public final boolean onHeaderClick(View view) {
        // The view tag must be an Integer; tag 0 closes the screen, and every header click reports
        // as handled.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        config.style = 40;
        // The header title is the mark name from the intent.
        config.title = markName;
        config.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader dzhHeader) {
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(ThemeColor lookFace) {
        super.changeLookFace(lookFace);
        // The header is refreshed for the new theme after the base class applies it.
        header.applyLookFace();
    }

    /**
     * Rebuilds yyyyMMdd from the stored parts, adding 1 to the 0-based month; for example, month 0
     * and day 5 end the text with 0105.
     */
    static void updateStartDate(TianfuFundQuiry quiry) {
        quiry.startDateEdit.setText(new StringBuilder().append(formatTwoDigits(quiry.startYear)).append(formatTwoDigits(quiry.startMonth + 1)).append(formatTwoDigits(quiry.startDay)));
    }

    static void updateEndDate(TianfuFundQuiry quiry) {
        quiry.endDateEdit.setText(new StringBuilder().append(formatTwoDigits(quiry.endYear)).append(formatTwoDigits(quiry.endMonth + 1)).append(formatTwoDigits(quiry.endDay)));
    }

    /**
     * Takes five field codes (1036, 1042, 1019, 1021, 1800) from getRowData at selectedIndex,
     * using an empty string when one is absent, and sends them as request 12348. cancelRequest is
     * replaced before sending so handleResponse can recognize the reply. Nothing happens when not
     * logged in.
     */
    static void sendCancelRequest(TianfuFundQuiry quiry) {
        if (TradeData.isLoggedIn()) {
            Hashtable hashtable = quiry.getRowData(quiry.selectedIndex);
            String value1036;
            if (hashtable.get("1036") == null) {
                value1036 = "";
            } else {
                value1036 = (String) hashtable.get("1036");
            }
            String value1042;
            if (hashtable.get("1042") == null) {
                value1042 = "";
            } else {
                value1042 = (String) hashtable.get("1042");
            }
            String value1019;
            if (hashtable.get("1019") == null) {
                value1019 = "";
            } else {
                value1019 = (String) hashtable.get("1019");
            }
            String value1021;
            if (hashtable.get("1021") == null) {
                value1021 = "";
            } else {
                value1021 = (String) hashtable.get("1021");
            }
            String value1800;
            if (hashtable.get("1800") == null) {
                value1800 = "";
            } else {
                value1800 = (String) hashtable.get("1800");
            }
            RequestBuilder builder = TradeData.createRequest("12348");
            builder.put("1036", value1036 == null ? "" : value1036).put("1042", value1042 == null ? "" : value1042).put("1019", value1019 == null ? "" : value1019)
                    .put("1021", value1021 == null ? "" : value1021).put("1800", value1800 == null ? "" : value1800);
            RequestPacket[] packets = {new RequestPacket(builder.build())};
            quiry.cancelRequest = new TradeRequest(packets);
            quiry.registRequestListener(quiry.cancelRequest);
            quiry.sendRequest(quiry.cancelRequest, true);
        }
    }

    /**
     * Every touch on the activity itself is reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
