/*
 * Runs margin-trading queries for one numeric category and adapts layout, columns, request fields,
 * paging mode and row taps to that category. readArguments fixes the category, flags and hkType
 * first; initLayoutFlags, configureQuery, setPageConfig and addRequestParams then shape the query
 * that the base class runs. A row tap can open a cancel dialog whose request, on success, may move
 * the host screen to tab 0 or 1. It can also return repayment data to the calling activity or
 * switch tabs on the host screen. In mode 7, parseRows collects row serial numbers so that
 * onConfirm can hand the checked contracts back through static fields of MarginDirectEntrust.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.query.QueryConfig;
import com.android.dazhihui.ui.delegate.config.ConfigTable;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.state.AppState;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MarginQueryFragment extends TradeNormalQueryFragment{
    /**
     * Created only in initViews when the page mode is 7. Filled in parseRows with each row's value
     * under "1221", then passed to getSelectedRows in onConfirm.
     */
    private List<String> serialNums;
    /**
     * Taken from the first row's "6084" value in parseRows. When it is empty, onConfirm skips the
     * count limit.
     */
    private String maxContractCount;    //最大合约数量
    /**
     * Overwritten each time a cancel dialog opens. "0" offers the cancelandbuy button and "1"
     * offers the cancelandsell button. handleResponse reads it again to pick cancelAndBuy or
     * cancelAndSell.
     */
    private String bsFlag;	// 证券买卖标志
    /**
     * Set together with stockName, price and quantity only when the second dialog button is
     * tapped. Only stockCode and quantity are later passed on.
     */
    String stockCode;
    String stockName;
    String price;
    String quantity;
    /**
     * Holds the latest cancel request. handleResponse matches responses to it by identity, so once
     * a newer request replaces it, responses to older ones skip the cancel-result branch.
     */
    TradeRequest queryRequest;
    private boolean gotoFlag = false;
    private boolean specialFlag = false;
    private boolean choiceType = false;
    /**
     * Read from the activity's intent extras, not the fragment arguments. It stays 0 when the key
     * is absent, because Bundle.getInt defaults to 0.
     */
    private int hkType = 0;
    /**
     * Filled from the config table in configureQuery for category 12958, and replaced by the row
     * field list in parseRows when the mode is 7.
     */
    private String[] optionCodes;

    @Override
    public final void readArguments() {
        // Fragment arguments supply the category and the three flags. Every missing key falls back
        // to 0 or false.
        Bundle arguments = getArguments();
        if(arguments != null){
            category= arguments.getInt("category",0);
            gotoFlag = arguments.getBoolean("gotoFlag", false);
            specialFlag = arguments.getBoolean("special_flag", false);
            choiceType = arguments.getBoolean("CHOICE_TYPE", false);
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle!=null){
            hkType = bundle.getInt("hk_type");
        }
    }

    @Override
    public final void initLayoutFlags() {
        // The listed categories get the simple layout, and 12148 and 12412 get a spinner. Any
        // other category leaves both flags as the base class set them.
        switch (category){
            case 12028:
            case 12126:
            case 12322:
            case 12324:
            case 12138:
            case 12140:
            case 12142:
            case 12144:
            case 12146:
            case 12152:
            case 12154:
            case 12180:
            case 12252:
            case 12254:
            case 12368:
            case 12370:
            case 12892:
                simpleLayout = true;
                break;
            case 12148:
            case 12412:
                useSpinner = true;
                break;
            default:
                break;
        }
    }

    @Override
    public final void configureQuery(QueryConfig config) {
        super.configureQuery(config);
        // Multi-select is turned on for every category after the base configuration, whatever
        // branch follows.
        config.multiSelect = true;

        if (category == 12148 || category == 12412) {
            config.columnCount = 2;
        } else if (category == 12140 || category == 12180) {
            config.multiSelect = true;
            config.columnCount = 3;
            // For 12140 and 12180, query results go straight to showCancelDialog instead of the
            // normal display.
            config.callback = new QueryConfig.QueryCallback() {
                @Override
                public final void onQueryResult(FundQueryResult entity, String[] titles, String[] keys) {
                    showCancelDialog(entity, titles, keys);
                }
            };
        } else if (category == 12958) {
            // Looks up the table under the next category code, e.g. 12958 reads "12959", and takes
            // its row at index 1 as the list of field codes. It then scans that list for "1598".
            optionCodes = ConfigTable.getTable(String.valueOf(category + 1))[1];
            boolean hasEndDate = false;
            for (int i = 0; i < optionCodes.length; i++) {
                if (optionCodes[i].equals("1598")) {
                    hasEndDate = true;
                    break;
                }
            }
            if (hasEndDate) {
                //到期日
                config.hasDefault = true;
                config.defaultKey = "1598";
                config.iconRes = R.drawable.icon_enddate;
            }
            config.columnCount = 6;
        } else if (category == 12422) {
            config.hasDefault = true;
            config.defaultKey = "1442";
            config.columnCount = 6;
        } else if (category == 12142 || category == 12138) {
            // These two categories use the same default keys that setDefaultCode assigns to
            // defaultCode, so the two methods must be changed together.
            config.columnCount = 0;
            config.hasDefault = true;
            if (category == 12138) {
                config.defaultKey = "1039";
            } else {
                config.defaultKey = "1046";
            }
        } else {
            config.columnCount = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 去掉撤单按钮
        if (category != 12152 && category != 12154 && category != 12252 && category != 12254
                && category != 12368 && category != 12892 && category != 12370
                && (category != 12416 || hkType != 2)) {
            // The config table is read from AppState again on every resume, so changes made
            // elsewhere apply here. Category 12416 is skipped only when hkType is 2.
            configTable = AppState.getInstance().configTable;
            applyConfig(configTable);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Returns when the table view does not yet exist. Otherwise the data is reloaded on every
        // show before the config is applied again.
        if (tableLayout == null) {
            return;
        }

        reloadData();
        if (category != 12152 && category != 12154 && category != 12252 && category != 12254
                && category != 12368 && category != 12892 && category != 12370
                && (category != 12416 || hkType != 2)) {
            configTable = AppState.getInstance().configTable;
            applyConfig(configTable);
        }
    }

    @Override
    public final void setDefaultCode() {
        // Must match the defaultKey values set in configureQuery for the same categories.
        if (category == 12142) {
            defaultCode = "1046";
        } else if (category == 12138) {
            defaultCode = "1039";
        }
    }

    @Override
    public final PageConfig setPageConfig(PageConfig config) {
        // Picks the page mode per category. For example, 12368 gets mode 7 when the broker id is
        // 8613 or choiceType is true, and mode 3 otherwise. Mode 7 turns on serial collection in
        // parseRows and the list that initViews creates.
        switch(category){
            case 12028:
            case 12126:
                config.mode = 2;
                break;
            case 12140:
            case 12180:
            case 12370:
            case 12416:
                config.mode = 3;
                break;
            case 12144:
            case 12146:
            case 12148:
            case 12322:
            case 12324:
            case 12412:
            case 12422:
            case 12510:
            case 12522:
            case 12958:
                config.mode = 16;
                config.startOffset = -6;		//去掉表头距离
                config.endOffset = 0;
                break;
            case 12152:
                config.mode = 4;
                break;
            case 12154:
            case 12252:
            case 12254:
                config.mode = 4;
                // These categories also reset sortIndex to 0 whenever the page config is built.
                sortIndex = 0;
                break;
            case 12320:
                if(AppConfig.getBrokerId() != 8624){
                    config.mode = 16;
                    config.startOffset = -6;		//去掉表头距离
                    config.endOffset = 0;
                }else{
                    config.mode = 2;
                }
                break;
            case 12368:
                if(AppConfig.getBrokerId() != 8613 && !choiceType){
                    config.mode = 3;
                }else{
                    config.mode = 7;
                }
                break;
            case 12892:
                config.mode = 7;
                break;
            default:
                config.mode = 2;
                break;
        }

        // For broker 8661 this replaces the date choices with three labels for every category,
        // after the mode is chosen.
        if(AppConfig.getBrokerId()  == 8661){
            setDateOptions("近一周", "近半月", "近一月");
        }
        return config;
    }

    @Override
    public final RequestBuilder addRequestParams(RequestBuilder rb) {
        // Adds extra fields per category. Empty strings are still sent as keys, and categories not
        // listed add nothing.
        switch (category) {
            case 12028:
                rb.put("1019", "").put("1036", "");
                break;
            case 12126:
                rb.put("1028", 0);
                break;
            case 12138:
                rb.put("1026", "2").put("1206", "").put("1277", "");
                break;
            case 12140:
                rb.put("1036", "").put("1026", "");
                break;
            case 12142:
                rb.put("1026", "2").put("1217", 1).put("1206", "").put("1277", "");
                break;
            case 12148:
                if(AppConfig.getBrokerId() == 8647){
                    rb.put("1028", "");
                }else{
                    rb.put("1028", "0");
                }
                break;
            case 12180:
                rb.put("1214", "1").put("1036", "").put("1026", "");
                break;
            case 12320:
                if (AppConfig.getBrokerId() == 8624) {
                    // Sends the same getDate(0) value as both "1022" and "1023", but only for
                    // broker 8624.
                    rb.put("1022", TradeData.getDate(0)).put("1023", TradeData.getDate(0));
                }
                break;
            case 12368:
            case 12370:
                if(specialFlag){
                    rb.put("6207", "2");
                }
                break;
            case 12892:
                rb.put("1026", "1")
                        .put("2315", "0")
                        .put("1028", 0);
                break;
            case 22016:
            case 22018:
                // These two categories appear in no other switch here, so they get the default
                // layout flags and page mode 2.
                rb.put("6207", "2").put("2315", "0").put("9006", "");
                break;
            default:
                break;
        }
        return rb;
    }

    @Override
    public final void onItemClick(TableLayoutGroup.RowData row, int col, String[] titles, String[] keys) {
        // The base handling runs first. Here col is used as the row index for getRowData.
        super.onItemClick(row, col, titles, keys);
        if (category == 12140 || category == 12180) {
            // The dialog lists every key with its formatted value, in the same order as titles.
            // The same row table later feeds the cancel request.
            final Hashtable<String, String> values = getRowData(col);
            DialogModel model = DialogModel.create();
            for(int i=0;i<keys.length;i++){
                String value=TradeData.formatValue(keys[i], values.get(keys[i]));
                model.add(titles[i]+":", value);
            }
            ArrayList list = model.getTableList();
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getString(R.string.ifwantcancel));
            dialog.setTableData(list);
            dialog.buttonMode=2;
            dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    sendCancelRequest(values, false);
                }
            });

            // The row's "1026" value decides which second button, if any, the dialog shows. Values
            // other than "0" or "1" give only confirm and cancel.
            bsFlag = values.get("1026");
            if (!TextUtils.isEmpty(bsFlag)) {
                if (bsFlag.equals("0")) {
                    dialog.setConfirm2Button(getString(R.string.cancelandbuy),
                            new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    stockCode = Functions.safeString(values.get("1036"));
                                    stockName = Functions.safeString(values.get("1041"));
                                    price = Functions.safeString(values.get("1021"));
                                    quantity = Functions.safeString(values.get("1040"));
                                    sendCancelRequest(values, true);
                                }
                            });
                } else if (bsFlag.equals("1")) {
                    dialog.setConfirm2Button(getString(R.string.cancelandsell),
                            new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    stockCode = Functions.safeString(values.get("1036"));
                                    stockName = Functions.safeString(values.get("1041"));
                                    price = Functions.safeString(values.get("1021"));
                                    quantity = Functions.safeString(values.get("1040"));
                                    sendCancelRequest(values, true);
                                }
                            });
                }
            }
            dialog.setCancelButton(getString(R.string.cancel), null);
            dialog.showDialog(getActivity());
        }
        else if (category == 12368 || category == 12370 || category == 12416) {
            // Out-of-range indexes do nothing and leave the activity open.
            if (col >= 0 && col < tableLayout.getDataModel().size()) {
                Hashtable<String, String> tempMap = getRowData(col);
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras != null) {
                    // hk_type 0 returns repayment fields with result code 1. hk_type 1 writes into
                    // static fields of MarginGeneralEntrust. hk_type 2 returns only the "1221"
                    // serial. Any other value returns nothing.
                    if (extras.getInt("hk_type") == 0) {
                        // 回传还款信息
                        Bundle bundle=new Bundle();
                        bundle.putInt("also_assi_back_index", 1);
                        bundle.putString("total_repayment", Functions.safeString(tempMap.get("1463")));
                        // Broker 8662 takes principal and interest from "1512" and "1986". Every
                        // other broker uses "1830" and "1921".
                        if(AppConfig.getBrokerId() == 8662){
                            bundle.putString("principal_repayment", Functions.safeString(tempMap.get("1512")));
                            bundle.putString("interest_repayment", Functions.safeString(tempMap.get("1986")));
                        }else{
                            bundle.putString("principal_repayment", Functions.safeString(tempMap.get("1830")));
                            bundle.putString("interest_repayment", Functions.safeString(tempMap.get("1921")));
                        }
                        bundle.putString("alsocontractnum_repayment", Functions.safeString(tempMap.get("1911")));
                        bundle.putString("alsoserialnum_repayment", Functions.safeString(tempMap.get("1221")));
                        // The amount prefers "1463" and falls back to "1469" when "1463" is empty.
                        // The hk_type 1 branch follows the same rule.
                        if(!TextUtils.isEmpty(tempMap.get("1463"))){
                            bundle.putString("aslsosssineed_repayment", Functions.safeString(tempMap.get("1463")));
                        } else{
                            bundle.putString("aslsosssineed_repayment", Functions.safeString(tempMap.get("1469")));
                        }
                        bundle.putString("code_repayment", Functions.safeString(tempMap.get("1036")));
                        Intent intent=new Intent();
                        intent.putExtras(bundle);
                        getActivity().setResult(1, intent);
                    } else if (extras.getInt("hk_type") == 1) {
                        // 直接写入委托页面
                        MarginGeneralEntrust.contractNum = tempMap.get("1911");
                        MarginGeneralEntrust.serialNum = tempMap.get("1221");
                        MarginGeneralEntrust.repayAmount = tempMap.get("1463");
                        if (TextUtils.isEmpty(MarginGeneralEntrust.repayAmount)) {
                            MarginGeneralEntrust.repayAmount = tempMap.get("1469");
                        }
                        MarginGeneralEntrust.stockCode = tempMap.get("1036");
                    } else if (extras.getInt("hk_type") == 2) {
                        // 只回传合约序号
                        Bundle bundle=new Bundle();
                        bundle.putString("alse_serialnum", Functions.safeString(tempMap.get("1221")));
                        Intent intent=new Intent();
                        intent.putExtras(bundle);
                        getActivity().setResult(1, intent);
                    }
                }
                // Finishes the activity whenever the row index is in range, even when extras are
                // missing or hk_type has another value.
                getActivity().finish();
            }
        } else {
            onRowClick(row, col, titles, keys);
        }
    }

    @Override
    public final void onRowClick(TableLayoutGroup.RowData row, int col, String[] titles, String[] keys) {
        // With gotoFlag, the host activity is cast to MarginCommonScreen2 and its fields are set
        // before switchTab(0), so the target tab can read them.
        if (category == 12154 && gotoFlag) {
            Hashtable<String, String> tempMap = getRowData(col);
            ((MarginCommonScreen2) getActivity()).stockCode = tempMap.get("1036");
            ((MarginCommonScreen2) getActivity()).extraInfo = tempMap.get("6187");
            ((MarginCommonScreen2) getActivity()).switchTab(0);
            return;
        }
        if (category == 12252 && gotoFlag) {
            Hashtable<String, String> tempMap = getRowData(col);
            ((MarginCommonScreen2) getActivity()).stockCode = tempMap.get("1036");
            ((MarginCommonScreen2) getActivity()).switchTab(0);
            return;
        }
        // Without gotoFlag, this opens a new MarginCommonScreen2 with the row's "1036" value and
        // mode 1 instead of changing the current host.
        if (category == 12154 && !gotoFlag) {
            String serial = (String) getRowData(col).get("1036");
            Bundle bundle = new Bundle();
            bundle.putString("scode", serial);
            bundle.putInt("mode", 1);
            startScreen(MarginCommonScreen2.class, bundle);
            return;
        }
        // Categories not handled above fall through to the base row behavior.
        super.onRowClick(row, col, titles, keys);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The base class handles every response first. The branch below acts only on the stored
        // cancel request.
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse)response).packet;
        if (request == queryRequest) {	 // 改单委托
            RequestBuilder result = RequestBuilder.parse(packet.data);
            // confirmed is captured before the listener is built, so the follow-up uses the flag
            // from this request.
            final boolean confirmed = (Boolean)queryRequest.confirmed;
            if (result.isSuccess()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getResources().getString(R.string.warn));
                // The dialog text comes from field "1208" of row 0 in the response.
                dialog.contentText = result.getValue(0, "1208");
                dialog.setConfirmButton(getResources().getString(R.string.confirm),
                        new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                // The follow-up happens only for a confirmed cancel whose bsFlag
                                // is "0" (tab 0) or "1" (tab 1).
                                if (confirmed
                                        && !TextUtils.isEmpty(bsFlag)) {
                                    if (bsFlag.equals("0")) {
                                        cancelAndBuy(stockCode, quantity);
                                    } else if (bsFlag.equals("1")) {
                                        cancelAndSell(stockCode, quantity);
                                    }
                                }
                            }
                        });
                // The dialog cannot be dismissed without a button, so the follow-up runs only from
                // confirm. The data reload starts while the dialog is still open.
                dialog.setCancelable(false);
                dialog.showDialog(getActivity());
                reloadData();
            } else {
                // On failure, only a toast with field "21009" is shown and nothing is reloaded.
                showToast(result.getField("21009"));
            }
        }
    }

    @Override
    public final void onConfirm() {
        // The selected rows come from serialNums, while the row data comes from the checked
        // indexes. Both are gathered before the empty check.
        List<String> pos = this.serialNums;
        List<TableLayoutGroup.RowData> rows = tableLayout.getSelectedRows(pos);
        //增加被选中合约的数据信息
        List<Integer> checkedIndex=tableLayout.getCheckedIndex();
        List contracts = new ArrayList<>();
        for (int i=0;i<checkedIndex.size();i++){
            contracts.add(getRowData(checkedIndex.get(i)));
        }
        if (rows == null || rows.size() == 0) {
            showToast("请选择合约");
            return;
        }

        // Only broker 8626 enforces the limit. For example, with maxContractCount "3" and four
        // checked rows, 4 > 3 shows the toast and the activity stays open.
        if (AppConfig.getBrokerId() == 8626
                && !TextUtils.isEmpty(maxContractCount)
                && contracts.size() > Functions.parseInt(maxContractCount)){
            showToast("选择合约数超过最大限制" + maxContractCount + "条，请重新选择");
            return;
        }

        // Passes the selection through static fields. The "also_assi_back_index" value 0 tells
        // this result apart from the hk_type 0 repayment result, which uses 1.
        MarginDirectEntrust.selectedContracts = contracts;
        MarginDirectEntrust.selectedRows = rows;
        Bundle bundle = new Bundle();
        bundle.putInt("also_assi_back_index", 0);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(1, intent);
        getActivity().finish();
    }

    @Override
    public final void parseRows(RequestBuilder rb, String[] fields, int count) {
        // Serials are appended and never cleared here, so they build up across pages.
        // maxContractCount is overwritten by each page's first row.
        if (getPageConfig().mode == 7) {
            optionCodes = fields;
            for(int i=0;i<count;i++){
                serialNums.add(rb.getValue(i,"1221"));
            }
            // 最大合约数
            maxContractCount = rb.getValue(0, "6084");
        }

    }

    @Override
    public final void initViews() {
        super.initViews();
        // serialNums must be created here after super.initViews, before parseRows can append to
        // it, and only for mode 7.
        if (getPageConfig().mode == 7) {
            serialNums = new ArrayList<>();
        }
        // Broker 8661 on category 12148 gets an extra tip header with fixed text above the table.
        if(AppConfig.getBrokerId() == 8661 && category == 12148){
            LinearLayout header = (LinearLayout) layoutInflater.inflate(R.layout.zjls_tip_layout, null);
            addTipView(header);
            TextView tip_tv = (TextView)header.findViewById(R.id.tip_tv);
            tip_tv.setText("“手续费”=“佣金”+“交易所规费”，客户实际支付的手续费以“佣金”+“交易所规费”之和为准");
        }
    }

    private void showCancelDialog(FundQueryResult entity, String[] titles, String[] keys) {
        // Null values show as empty strings, so a missing field gives a blank dialog line.
        final Hashtable<String, String> values = entity.data;
        DialogModel model = DialogModel.create();
        for (int i = 0; i < keys.length; i++) {
            String value = (values.get(keys[i])) == null ? "" : TradeData.formatValue(keys[i], values.get(keys[i]));
            model.add(titles[i] + ":", value);
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.confirmcancel));
        dialog.setTableData(model.getTableList());
        dialog.contentText = getString(R.string.ifwantcancel);
        dialog.buttonMode = 2;
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                sendCancelRequest(values, false);
            }
        });

        // Here the buy/sell flag comes from the result entity rather than the row's "1026" value,
        // as onItemClick uses.
        bsFlag = entity.bsFlag;
        if (!TextUtils.isEmpty(bsFlag)) {
            if (bsFlag.equals("0")) {   // 买入 -> 成交撤单再买入
                dialog.setConfirm2Button(getString(R.string.cancelandbuy),
                        new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                stockCode = Functions.safeString(values.get("1036"));
                                stockName = Functions.safeString(values.get("1041"));
                                price = Functions.safeString(values.get("1021"));
                                quantity = Functions.safeString(values.get("1040"));
                                sendCancelRequest(values, true);
                            }
                        });
            } else if (bsFlag.equals("1")) {  // 卖出 -> 成交撤单再卖出
                dialog.setConfirm2Button(getString(R.string.cancelandsell),
                        new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                stockCode = Functions.safeString(values.get("1036"));
                                stockName = Functions.safeString(values.get("1041"));
                                price = Functions.safeString(values.get("1021"));
                                quantity = Functions.safeString(values.get("1040"));
                                sendCancelRequest(values, true);
                            }
                        });
            }
        }
        dialog.setCancelButton(getString(R.string.cancel), null);
        // Only this dialog sets the confirm color override.
        dialog.confirmTextColorOverride = getActivity().getResources().getColor(R.color.dialog_blue);
        dialog.showDialog(getActivity());
    }

    // confirmed 为 true 时，撤单成功后再跳转到买入或卖出
    private void sendCancelRequest(Hashtable<String, String> values, boolean confirmed) {
        // Each missing field is sent as an empty string, so the request always carries every key
        // its branch puts.
        String stock_code = (values.get("1036")) == null ? "" : values.get("1036");
        String stock_name = (values.get("1037")) == null ? "" : values.get("1037");
        String bs = (values.get("1026")) == null ? "" : values.get("1026");
        String amount = (values.get("1042")) == null ? "" : values.get("1042");
        String count = (values.get("1019")) == null ? "" : values.get("1019");
        String price = (values.get("1021")) == null ? "" : values.get("1021");
        String market = (values.get("1003")) == null ? "" : values.get("1003");
        String buyRation = (values.get("1800")) == null ? "" : values.get("1800");
        RequestBuilder builder;
        // Category 12140 sends request "12136" with "1212" set to "1" plus eight row fields.
        // Category 12180 sends "12182" with five fields including price. Any other category
        // returns without sending and leaves queryRequest unchanged.
        if (category == 12140) {
            builder = TradeData.createRequest("12136")
                    .put("1212", "1")
                    .put("1036", stock_code)
                    .put("1037", stock_name)
                    .put("1026", bs)
                    .put("1042", amount)
                    .put("1019", count)
                    .put("1003", market)
                    .put("1800", buyRation);
        } else if (category == 12180) {
            builder = TradeData.createRequest("12182")
                    .put("1036", stock_code)
                    .put("1042", amount)
                    .put("1019", count)
                    .put("1021", price)
                    .put("1800", buyRation);
        } else {
            return;
        }
        RequestPacket packet = new RequestPacket(builder.build());
        // Replacing queryRequest and storing confirmed on it lets handleResponse recognise this
        // request and know whether to switch tabs afterwards.
        queryRequest = new TradeRequest(new RequestPacket[]{packet});
        queryRequest.confirmed = confirmed;
        // The listener is registered before sending so that the response reaches handleResponse.
        registRequestListener(queryRequest);
        sendRequest(queryRequest, true);
    }

    private void cancelAndBuy(String code, String quantity) {
        // The host is checked as MarginCommonScreen first, then MarginCommonScreen2. Code and
        // quantity are set before switchTab(0). A host of neither type gets no change.
        if (getActivity() instanceof MarginCommonScreen) {
            ((MarginCommonScreen) getActivity()).stockCode = code;
            ((MarginCommonScreen) getActivity()).quantity = quantity;
            ((MarginCommonScreen) getActivity()).switchTab(0);
            return;
        }
        if (getActivity() instanceof MarginCommonScreen2) {
            ((MarginCommonScreen2) getActivity()).stockCode = code;
            ((MarginCommonScreen2) getActivity()).quantity = quantity;
            ((MarginCommonScreen2) getActivity()).switchTab(0);
        }
    }

    private void cancelAndSell(String code, String quantity) {
        // Same as cancelAndBuy, except that it switches to tab 1.
        if (getActivity() instanceof MarginCommonScreen) {
            ((MarginCommonScreen) getActivity()).stockCode = code;
            ((MarginCommonScreen) getActivity()).quantity = quantity;
            ((MarginCommonScreen) getActivity()).switchTab(1);
            return;
        }
        if (getActivity() instanceof MarginCommonScreen2) {
            ((MarginCommonScreen2) getActivity()).stockCode = code;
            ((MarginCommonScreen2) getActivity()).quantity = quantity;
            ((MarginCommonScreen2) getActivity()).switchTab(1);
        }
    }
}
