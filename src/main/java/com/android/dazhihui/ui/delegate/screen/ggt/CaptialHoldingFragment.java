/*
 * Shows one market's capital summary as a two-column table of label and value pairs, and lets the
 * user pick a holding row to open a sell screen. initViews reads the market type from the fragment
 * arguments and picks a config table whose first row holds labels and second row field keys. It
 * builds one label/value pair per key and wires three currency buttons that re-request capital.
 * handleResponse fills the values from the chosen response row, then checkLoadTable asks the base
 * class to load its row list, once only. Confirming a selected row opens GgtEntrust with that
 * row's code, account and market.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

@SuppressLint("ValidFragment")
public class CaptialHoldingFragment extends TradeTableBaseFragment {

    Button hkButton; // 标识港元的按钮
    Button dollarButton; // 标识美元的按钮

    Button rmbButton; // 标识元的按钮

    int selectedColor; // 标识按钮的选中的颜色

    int normalColor; // 标识按钮的没选中的颜色

    // 显示字段名称
    private String labelNames[];

    // 显示字段关键字
    private String fieldKeys[];

    /**
     * Holds the capital pairs; filled once in initViews and never rebuilt, so later responses only
     * change the text of valueViews.
     */
    private TableLayout autoTable;

    // 选中行号
    int position;

    // 选中行数据
    private TableLayoutGroup.RowData clickedRow;

    private String[] headerNames;

    private String[] extraNames;

    protected boolean refreshEnabled = true;

    protected int recordCount = 0;

    protected int pageIndex = 0;

    protected int pendingFlag = 0;

    // 市场类型
    private int shSzType = 0;
    // 币种类型
    int currencyType = 0;

    /**
     * Kept so handleResponse can tell its own capital reply from other replies routed through the
     * base class, by comparing request identity.
     */
    private TradeRequest request = null;

    // 对应每行数据
    TextView labelViews[];
    // 对应每行数据
    TextView valueViews[];

    /**
     * Hidden in initViews and not shown again in this class.
     */
    private LinearLayout leftTitle;

    ImageView rmbIndicator;
    ImageView dollarIndicator;
    ImageView hkIndicator;

    // 控制页面和数据的刷新
    private boolean loaded = false;
    /**
     * Set true after every capital reply, success or error, and consumed by checkLoadTable.
     */
    private boolean dataReady = false;
    /**
     * Counts list loads started by checkLoadTable; once it is 1, later capital replies no longer
     * trigger a load.
     */
    private int refreshCount = 0;

    @Override
    public final void initViews() {
        RelativeLayout rootLayout = null;
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            // 页面参数
            shSzType = fragmentArgs.getInt("sh_sz_type", 0);
        }
        // 初始化视图
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.trade_ggtstock_fragment, null);
        setContentLayout(rootLayout);
        rmbButton = (Button) rootLayout.findViewById(R.id.funkstock_rmb_button);
        rmbIndicator = (ImageView) rootLayout.findViewById(R.id.funkstock_rmb_indicator);
        dollarButton = (Button) rootLayout.findViewById(R.id.funkstock_doller_button);
        dollarIndicator = (ImageView) rootLayout.findViewById(R.id.funkstock_doller_indicator);
        hkButton = (Button) rootLayout.findViewById(R.id.funkstock_hk_button);
        hkIndicator = (ImageView) rootLayout.findViewById(R.id.funkstock_hk_indicator);
        leftTitle = (LinearLayout) rootLayout.findViewById(R.id.funkstock_left_title);
        leftTitle.setVisibility(View.GONE);
        Resources rs = getResources();
        selectedColor = rs.getColor(R.color.sub_title_text_selected_color);
        normalColor = rs.getColor(R.color.sub_title_text_color);
        rmbButton.setTextColor(selectedColor);
        dollarButton.setTextColor(normalColor);
        hkButton.setTextColor(normalColor);
        rmbIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
        dollarIndicator.setBackgroundColor(Color.WHITE);
        hkIndicator.setBackgroundColor(Color.WHITE);
        autoTable = (TableLayout) rootLayout.findViewById(R.id.auto_table);

        // 获取配置表
        String[][] configTables = null;
        // Only types 0 and 1 pick a table id; the two returned rows are parallel, so labelNames[i]
        // titles the value of fieldKeys[i].
        if (shSzType == 0) {
            configTables = ConfigTable.getTable("12667");
        } else if (shSzType == 1) {
            configTables = ConfigTable.getTable("12995");
        }
        // 赋值
        labelNames = configTables[0];
        fieldKeys = configTables[1];

        // 构建资金显示每行数据的视图
        int numRule = fieldKeys.length;
        // Both arrays are indexed like fieldKeys, and handleResponse writes valueViews[i] from
        // fieldKeys[i].
        labelViews = new TextView[numRule];
        valueViews = new TextView[numRule];

        for (int i = 0; i < numRule; i++) {
            TextView labelView = new TextView(getActivity());
            labelView.setTextColor(Color.BLACK);
            labelView.setTextSize(14.0f);
            labelView.setGravity(Gravity.LEFT);
            labelView.setPadding(10, 5, 10, 5);
            labelViews[i] = labelView;
            TextView valueView = new TextView(getActivity());
            valueView.setTextColor(Color.BLACK);
            valueView.setTextSize(14.0f);
            valueView.setGravity(Gravity.LEFT);
            valueView.setPadding(10, 5, 10, 5);
            valueViews[i] = valueView;
        }
        // 这样加载数据，两列
        int trNum = (numRule) % 2 == 0 ? (numRule / 2) : (numRule / 2 + 1);
        // trNum is numRule / 2 rounded up, because each table row takes two pairs: 7 keys give 4
        // rows, and the last row holds one pair.
        TableRow[] tableRow = new TableRow[trNum];
        for (int i = 0; i < trNum; i++) {
            tableRow[i] = new TableRow(getActivity());
            for (int j = 0; j < 2; j++) {
                // Maps row i, column j to a field index: row 2, column 1 gives 2 * 2 + 1 = 5, the
                // sixth pair.
                int pos = i * 2 + j;
                if (pos >= numRule) {
                    break;
                }
                if (pos < numRule) {
                    TextView label = labelViews[pos];
                    TextView value = valueViews[pos];
                    if (label != null) {
                        tableRow[i].addView(label);
                        label.setText(labelNames[pos]);
                    }
                    if (value != null) {
                        tableRow[i].addView(value);
                        // Placeholder until the first capital reply arrives; the error and empty
                        // paths reset values to the same text.
                        value.setText("--");
                    }
                }
            }
        }

        for (int i = 0; i < trNum; i++) {
            autoTable.addView(tableRow[i]);
        }
        rmbButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // currencyType must be set before requestCapital, which reads it into the request;
                // the highlight changes right after the send. RMB is 0, dollar 1, HK dollar 2.
                currencyType = 0;
                requestCapital();
                rmbButton.setTextColor(selectedColor);
                rmbIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                dollarButton.setTextColor(normalColor);
                dollarIndicator.setBackgroundColor(Color.WHITE);
                hkButton.setTextColor(normalColor);
                hkIndicator.setBackgroundColor(Color.WHITE);
            }
        });

        dollarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currencyType = 1;
                requestCapital();
                dollarButton.setTextColor(selectedColor);
                rmbButton.setTextColor(normalColor);
                hkButton.setTextColor(normalColor);
                rmbIndicator.setBackgroundColor(Color.WHITE);
                dollarIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                hkIndicator.setBackgroundColor(Color.WHITE);
            }
        });

        hkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currencyType = 2;
                requestCapital();
                hkButton.setTextColor(selectedColor);
                rmbButton.setTextColor(normalColor);
                dollarButton.setTextColor(normalColor);
                rmbIndicator.setBackgroundColor(Color.WHITE);
                dollarIndicator.setBackgroundColor(Color.WHITE);
                hkIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
            }
        });
    }

    /**
     * Keeps the clicked row, its index and the header arrays, then builds a message with one
     * "header: value" line per cell, showing null cells as "-". title must be at least as long as
     * the row's values, since each index i reads headerNames[i].
     */
    @Override
    public final void onRowSelected(TableLayoutGroup.RowData data, int position, String[] title, String[] all) {
        // 当前行数据
        clickedRow = data;
        this.position = position;
        headerNames = title;
        extraNames = all;

        String currRow[] = clickedRow.values;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < currRow.length; i++) {
            String cell = currRow[i];
            if (cell == null) {
                cell = "-";
            }
            buffer.append("\n");
            buffer.append(headerNames[i]);
            buffer.append(": ");
            buffer.append(cell);
        }
        showConfirmDialog("提示信息", buffer.toString(), "卖出", "取消",
                new BaseDialog.ClickListener() {

                    @Override
                    public final void onListener() {
                        // 确认
                        Hashtable<String, String> data = getRowData(CaptialHoldingFragment.this.position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 16387);
                        bundle.putInt("type", 1);
                        bundle.putString("codes", data.get("1036"));
                        bundle.putString("saccount", data.get("1019"));
                        // The entrust screen gets market type 1 when field 1021 of the row equals
                        // "21", otherwise 0.
                        bundle.putInt("sh_sz_type", getRowData(CaptialHoldingFragment.this.position).get("1021").equals("21") ? 1 : 0);
                        startScreen(GgtEntrust.class, bundle);

                    }
                }, null);
    }

    @Override
    public final void refreshData() {
        // Refreshing only re-requests capital; the row list reloads through checkLoadTable only on
        // the first reply.
        requestCapital();
    }

    public final void requestCapital() {
        // Without a login nothing is sent, and the value views keep their current text.
        if (!TradeData.isLoggedIn()) {
            return;
        }

        // 请求资金数据，币种: 0 人民币, 1 美元, 2 港元
        RequestBuilder builder = TradeData.createRequest(shSzType == 1 ? "12994" : "12666")
                .put("1028", "" + currencyType).put("2315", "3");
        // 请求数据
        request = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        // The listener is registered before the send so the reply reaches handleResponse.
        registRequestListener(request);
        sendRequest(request, true);
    }

    @Override
    public final RequestBuilder addQueryParams(RequestBuilder b) {
        // Adds the market parameter 1026 (4 for type 1, else 1) and 2315 = 3 to requests built
        // through this hook, the same 2315 value requestCapital sends.
        b.putInt("1026", shSzType == 1 ? 4 : 1).put("2315", "3");
        return b;
    }

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse response) {
        // The base class handles the reply first; this class only acts on a valid packet for its
        // own capital request.
        super.handleResponse(baseRequest, response);
        TradeResponse tradeResponse = (TradeResponse) response;
        RequestPacket packet = tradeResponse.packet;
        if (RequestPacket.isValid(packet, getActivity())) {
            if (baseRequest == request) {
                boolean isError = false;
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                // 显示错误消息
                String notify = null;
                // A failed reply shows field 21009 as the tip.
                if (!builder.isSuccess()) {
                    isError = true;
                    notify = builder.getField("21009");
                    showTip(notify);
                }
                // Even on error, dataReady is set and checkLoadTable runs, so the first error
                // still starts the single list load.
                if (isError) {
                    // 发生错误，赋空数据
                    for (TextView value : valueViews) {
                        value.setText("--");
                    }
                    dataReady = true;
                    checkLoadTable();
                    return;
                }
                // Row count of the capital reply; zero takes the "no data" path below.
                recordCount = builder.getRowCount();
                if (recordCount > 0) {
                    // 刷新列表数据
                    int rowIndex = 0;
                    // rowIndex stays 0 unless some row has 1415 equal to "1"; with three rows
                    // where only row 2 is flagged, row 2 is shown. The first flagged row wins.
                    for (int i = 0; i < recordCount; i++) {
					    //判断是否为主操作帐户
                        String value = builder.getValue(i, "1415");
                        if (value != null) {
                            if (value.equals("1")) {
							    //是
                                rowIndex = i;
                                break;
                            }
                        }
                    }
                    // 每行数据
                    for (int i = 0, size = fieldKeys.length; i < size; i++) {
                        String value = builder.getValue(rowIndex, fieldKeys[i]);
                        // Each raw value is formatted by its field key before display.
                        value = TradeData.formatValue(fieldKeys[i], value);
                        // 设置单元格数据
                        valueViews[i].setTextColor(Color.BLACK);
                        valueViews[i].setText(value);
                    }
                } else {
                    // 没有记录，赋空数据
                    showTip("没有资金显示");
                    // With no rows, a tip is shown and every value returns to "--".
                    for (TextView value : valueViews) {
                        value.setText("--");
                    }
                }
                // Reached after both the filled and the empty case, so each capital reply may
                // start the first list load.
                dataReady = true;
                checkLoadTable();
            }
        }
    }

    // 首次拿到资金数据后加载一次列表
    private void checkLoadTable() {
        // Acts only while no load has happened and a reply is pending. dataReady is cleared and
        // refreshCount raised even when not logged in, so this path runs at most once per fragment
        // instance.
        if (refreshCount == 0 && dataReady) {
            if (TradeData.isLoggedIn()) {
                loadTableData(true);
            }
            dataReady = false;
            refreshCount++;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this screen's options menu from capitalbletable_menu.
        inflater.inflate(R.menu.capitalbletable_menu, menu);
    }
    @Override
    public void netException(BaseRequest request, Exception e) {
        super.netException(request, e);
        // Network errors are shown only while this fragment's activity is the one ActivityHolder
        // reports as current; otherwise only the base handling runs.
        if (getActivity() != ActivityHolder.getInstance().getCurrentActivity()) {
            return;
        }
        promptNetworkError(9);
    }
    @Override
    public void handleTimeout(BaseRequest request) {
        super.handleTimeout(request);
        // Same foreground check as netException, then a timeout prompt with its own code.
        if (getActivity() != ActivityHolder.getInstance().getCurrentActivity()) {
            return;
        }
        promptNetworkError(1);
    }

}
