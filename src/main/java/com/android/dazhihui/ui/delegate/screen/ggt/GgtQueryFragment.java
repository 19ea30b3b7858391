/*
 * Drives a trade query screen on top of TradeNormalQueryFragment, with behaviour chosen by the
 * integer category read from the arguments. Each category gets its own layout flags, query mode,
 * paging mode, request fields and row-click action. addRequestParams for 12776 reads
 * pageConfig.mode, so setPageConfig must run before it. Cancel dialogs pass a row's values to
 * sendCancelRequest, which keeps the outgoing TradeRequest in the request field and the goTrade
 * flag in its tag. handleResponse matches on that field, shows the returned message and, when
 * goTrade is set, opens a trade screen using jumpType and pendingCode.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.GlobalSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.query.QueryConfig;
import com.android.dazhihui.ui.delegate.listener.ItemDetailListener;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 港股通查询页面
 */
public class GgtQueryFragment extends TradeNormalQueryFragment {

    /**
     * Set by initQueryParams from the first row of the selected menu, or from the fallback values.
     * Only the category 6 branch of sendCancelRequest sends them again, and that category's
     * addRequestParams always calls initQueryParams first.
     */
    String businessCode;
    String businessName;
    /**
     * initQueryParams always resets this to an empty string, so every query that sends it under
     * "1036" sends "".
     */
    private String stockCode;

    /**
     * Filled from the "title" argument; left as "" when there is no argument bundle.
     */
    private String title = "";

    /**
     * Value of the "sh_sz_type" argument (0 or 1), selects the menu used for the query.
     */
    int shSzType;

    /**
     * Runs with no bundle safely: category, title and shSzType then keep their current values
     * instead of the defaults shown here.
     */
    @Override
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = bundle.getInt("category", 0);
            title = bundle.getString("title");
            shSzType = bundle.getInt("sh_sz_type", 0);
        }
    }

    /**
     * Exactly one flag is set per call, chosen by the first matching branch. Example: category 6
     * with AppConfig.useCommonTradeScreen() true skips the third branch, fails the 7-or-4 test and
     * ends in defaultStyle. With that setting false it gets fieldStyle keyed on "1738".
     */
    @Override
    public final void initLayoutFlags() {
        if (category == 12656) {
            simpleLayout = true;
        } else if (category == 12676) {
            // For 12676 the broker id picks between the two layouts: only broker 8628 gets
            // simpleLayout.
            if (AppConfig.getBrokerId() == 8628) {
                simpleLayout = true;
            } else {
                alternateStyle = true;
            }
        } else if ((category == 12774 || category == 12776 || category == 6)
                && !AppConfig.useCommonTradeScreen()) {
            fieldStyle = true;
            styleFieldId = "1738";
        } else if (category == 7 || category == 4) {
            fieldStyle = true;
            styleFieldId = "2533";
        } else {
            defaultStyle = true;
        }
    }

    /**
     * The parent configuration is applied first, then the query is enabled and mode, callback,
     * detail item or default key are overridden per category. Categories not listed keep whatever
     * the parent set apart from enabled.
     */
    @Override
    public final void configureQuery(QueryConfig queryConfig) {
        super.configureQuery(queryConfig);
        queryConfig.enabled = true;
        // Categories 12656 (mode 3) and 6 (mode 11) both route query results to showCancelDialog.
        // That dialog is built from the FundQueryResult's own data rather than from a table row.
        if (category == 12656) {
            queryConfig.mode = 3;
            queryConfig.callback = new QueryConfig.QueryCallback() {

                @Override
                public final void onQueryResult(FundQueryResult fundQueryResult,
                                           String[] fieldTitles, String[] fieldIds) {
                    showCancelDialog(fundQueryResult, fieldTitles, fieldIds);
                }
            };
        } else if (category == 12676) {
            queryConfig.mode = 2;
        } else if (category == 12774 || category == 5 || category == 4 || category == 3) {
            queryConfig.mode = 9;
        } else if (category == 12776 || category == 7) {
            queryConfig.mode = 10;
        } else if (category == 6) {
            queryConfig.mode = 11;
            queryConfig.callback = new QueryConfig.QueryCallback() {
                @Override
                public final void onQueryResult(FundQueryResult fundQueryResult,
                                           String[] fieldTitles, String[] fieldIds) {
                    showCancelDialog(fundQueryResult, fieldTitles, fieldIds);
                }
            };
        } else if (category == 12778) {
            queryConfig.mode = 0;
            // Category 12778 shows the item_detail layout with a tv_detail view; tapping an item
            // opens showItemDetail, while view clicks are ignored.
            queryConfig.setDetailItem(R.layout.item_detail, new ItemDetailListener() {

                @Override
                public final void onItemClick(FundQueryResult fundQueryResult, int i) {
                    showItemDetail(fundQueryResult);
                }

                @Override
                public final void onViewClick(View view, FundQueryResult fundQueryResult) {
                }
            }, R.id.tv_detail);
        } else if (category == 12660 || category == 12658) {
            queryConfig.mode = 0;
            queryConfig.hasDefault = true;
            if (category == 12658) {
                queryConfig.defaultKey = "1039";
            } else {
                queryConfig.defaultKey = "1046";
            }
        }
    }

    /**
     * The display option is read again on each resume, so a change made to GlobalSettings
     * elsewhere is applied when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        displayOption = GlobalSettings.getInstance().queryDisplayOption;
        applyDisplayOption(displayOption);
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Without a table there is nothing to refresh or restyle, so the method stops before
        // touching the data.
        if (tableLayout == null) {
            return;
        }
        // Only the listed categories reload on each show. 12778 and any unlisted category keep
        // their current rows and only have the display option reapplied.
        if (category == 12656 || category == 12660 || category == 12658
                || category == 12664 || category == 12662 || category == 12676
                || category == 12776 || category == 12774 || category == 12986
                || category == 3 || category == 4 || category == 5
                || category == 6 || category == 7)
            reloadData();

        displayOption = GlobalSettings.getInstance().queryDisplayOption;
        applyDisplayOption(displayOption);
    }

    /**
     * 0 or 1, set by the second confirm button of a cancel dialog just before the request is sent,
     * and passed as "type" to the trade screen opened after a successful cancel.
     */
    int jumpType;
    /**
     * Chooses the business code and name for the current shSzType. If the menu is not loaded yet,
     * GgtTradeMenu.loadMenus() is called once and the lookup retried. When the menu is still null
     * or empty, the code falls back to "17" for shSzType 0 and "21" otherwise with an empty name.
     * Example: shSzType 1 with no menu gives businessCode "21".
     */
    private void initQueryParams() {
        String[][] sMenuType = getMenuByType(shSzType);
        if (sMenuType == null) {
            GgtTradeMenu.loadMenus();
            sMenuType = getMenuByType(shSzType);
        }
        if (sMenuType != null && sMenuType.length > 0) {
            // Menu rows are read as [code, name]; only the first row is used.
            businessCode = sMenuType[0][0];
            businessName = sMenuType[0][1];
        } else {
            businessCode = shSzType == 0 ? "17" : "21";
            businessName = "";
        }
        stockCode = "";
    }

    /**
     * Any value other than 1, including negatives or 2, selects shMenu, so only 1 reaches szMenu.
     */
    private static String[][] getMenuByType(int sType) {
        if (sType == 0) {
            return GgtTradeMenu.shMenu;
        } else if (sType == 1) {
            return GgtTradeMenu.szMenu;
        } else {
            return GgtTradeMenu.shMenu;
        }
    }

    /**
     * Mode 16 comes with a start offset of -6 and an end offset of 0, giving a seven-step range
     * ending at offset 0. Mode 2 leaves the offsets as the parent set them.
     */
    @Override
    public final PageConfig setPageConfig(PageConfig pageConfig) {
        switch (category) {
            case 4:
            case 5:
            case 7:
            case 6:
            case 12774:
                pageConfig.mode = 16;
                pageConfig.startOffset = -6;
                pageConfig.endOffset = 0;
                break;
            case 12776:
                // For 12776, mode 16 applies only to the listed brokers, and to broker 8664 only
                // when shSzType is 0. Every other broker gets mode 2, which makes addRequestParams
                // add dates for this category.
                if (AppConfig.getBrokerId() == 8661 || AppConfig.getBrokerId() == 8650
                        || AppConfig.getBrokerId() == 8653 || AppConfig.getBrokerId() == 8677
                        || AppConfig.getBrokerId() == 8606
                        || (AppConfig.getBrokerId() == 8664 && shSzType == 0)) {
                    pageConfig.mode = 16;
                    pageConfig.startOffset = -6;
                    pageConfig.endOffset = 0;
                } else {
                    pageConfig.mode = 2;
                }
                break;
            case 12656:
                pageConfig.mode = 3;
                break;
            case 12662:
            case 12664:
            case 12676:
                pageConfig.mode = 16;
                pageConfig.startOffset = -6;
                pageConfig.endOffset = 0;
                break;

            case 12778:
                pageConfig.mode = 6;
                break;
            case 3:
            case 12986:
                pageConfig.mode = 2;
                break;
            default:
                pageConfig.mode = 2;
                break;
        }
        // Broker 8661 replaces the date choices with three labels, whatever the category.
        if (AppConfig.getBrokerId() == 8661) {
            setDateOptions("近一周", "近半月", "近一月");
        }
        return pageConfig;
    }

    /**
     * Each category case fills its own fields. Categories 3, 4, 5, 6, 7, 12774, 12776, 12778 and
     * 12986 first call initQueryParams, so the code, name and empty stock code reflect the current
     * shSzType. Categories not in the switch get no fields here, not even "6738".
     */
    @Override
    public final RequestBuilder addRequestParams(RequestBuilder requestBuilder) {
        switch (category) {
            case 3:
                initQueryParams();
                // Category 3 sends TradeData.getDate(0) as both "1022" and "1023", so start and
                // end are the same value.
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("2315", "3")
                        .put("1022", TradeData.getDate(0))
                        .put("1023", TradeData.getDate(0));
                break;
            case 4:
            case 7:
            case 12774:
                initQueryParams();
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("2315", "3");
                break;
            case 12776:
                initQueryParams();
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("2315", "3");
                // Depends on setPageConfig having already run: mode 2 (brokers outside its list)
                // adds the getDate(0) pair, mode 16 sends none.
                if (pageConfig.mode == 2) {
                    requestBuilder.put("1022", TradeData.getDate(0))
                            .put("1023", TradeData.getDate(0));
                }

                break;
            case 12778:
                initQueryParams();
                // 12778 sends only the business code, without a name or stock code.
                requestBuilder.put("1021", businessCode)
                        .put("2315", "3");
                break;
            // Categories 5 and 12986 send the same fields with blank "1022"/"1023" and differ only
            // in "1026": "1" for 5 and "0" for 12986.
            case 5:
                initQueryParams();
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("1022", "")
                        .put("1023", "")
                        .put("1026", "1")
                        .put("2315", "3");
                break;
            case 6:
                initQueryParams();
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("2315", "3")
                        .put("1214", "1");
                break;
            case 12986:
                initQueryParams();
                requestBuilder.put("1021", businessCode).put("1019", businessName)
                        .put("1036", stockCode)
                        .put("1022", "")
                        .put("1023", "")
                        .put("1026", "0")
                        .put("2315", "3");
                break;
            case 12656:
                requestBuilder.put("1026", "").put("2315", "3");
                break;
            case 12660:
            case 12664:
            case 12662:
                requestBuilder.put("1026", "").put("2315", "3");
                break;
            case 12658:
                // Here "1214" is put as the integer 0, while category 6 puts it as the string "1".
                requestBuilder.put("1026", "").put("1214", 0).put("2315", "3");

                break;
            case 12676:
                requestBuilder.put("2315", "3");
                break;
        }
        // This list holds the same fifteen categories the switch handles, so every category that
        // got fields above also gets shSzType under "6738".
        if ((category == 12986 || category == 12776 || category == 12778 || category == 12774
                || category == 3 || category == 4 || category == 5 || category == 6 || category == 7
                || category == 12656 || category == 12660 || category == 12658 || category == 12664
                || category == 12662 || category == 12676)) {
            requestBuilder.put("6738", shSzType);
        }
        // The extra "6035" field is sent only for 12774, 3 and 4, and only when shSzType is 1.
        if ((category == 12774 || category == 3 || category == 4) && shSzType == 1) {
            requestBuilder.put("6035", 0);
        }

        return requestBuilder;
    }

    /**
     * The choice is made from the field this.category, not from the parameter. Categories 3 and 4
     * query as 12774, 5 as 12986, 6 and 7 as 12776, and all others defer to the parent with the
     * given value.
     */
    @Override
    public final int getQueryId(int category) {
        if (this.category == 3 || this.category == 4) {
            return 12774;
        } else if (this.category == 5) {
            return 12986;
        } else if (this.category == 6 || this.category == 7) {
            return 12776;
        }
        return super.getQueryId(category);
    }

    /**
     * The parent's handling always runs first. Then 12656 and 6 open a cancel dialog, 12778 opens
     * a detail dialog, the other listed categories go to onRowClick, and the rest get nothing
     * more.
     */
    @Override
    public final void onItemClick(TableLayoutGroup.RowData rowData, int position, String[] fieldTitles, String[] fieldIds) {
        super.onItemClick(rowData, position, fieldTitles, fieldIds);
        switch (category) {
            case 12656:
            case 6:
                // Each field title is paired with its formatted value from the row; a missing
                // value shows as an empty string.
                final Hashtable<String, String> values = getRowData(position);
                DialogModel dialogModel = DialogModel.create();
                for (int i = 0; i < fieldIds.length; i++) {
                    dialogModel.add(fieldTitles[i] + ":",
                            values.get(fieldIds[i]) == null ? "" : TradeData.formatValue(fieldIds[i], values.get(fieldIds[i])));
                }
                ArrayList tableList = dialogModel.getTableList();
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getString(R.string.ifwantcancel));
                baseDialog.setTableData(tableList);
                // A non-empty "1026" sets buttonMode 2. Only "0" (cancel and buy) or "1" (cancel
                // and sell) adds the second button, so any other non-empty value leaves mode 2
                // with no second button set.
                if (!TextUtils.isEmpty(values.get("1026"))) {
                    baseDialog.buttonMode = 2;
                    if (values.get("1026").equals("0")) {
                        baseDialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                // jumpType and pendingCode are stored before sending because
                                // handleResponse reads them later, after the cancel succeeds.
                                jumpType = 0;
                                pendingCode = values.get("1036");
                                sendCancelRequest(values, true);
                            }
                        });
                    } else if (values.get("1026").equals("1")) {
                        baseDialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                jumpType = 1;
                                pendingCode = values.get("1036");
                                sendCancelRequest(values, true);
                            }
                        });
                    }
                } else {
                    baseDialog.buttonMode = 1;
                }
                baseDialog.setConfirmButton(getString(R.string.confirm),
                        new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                // The plain confirm button cancels with goTrade false, so no trade
                                // screen opens afterwards.
                                sendCancelRequest(values, false);
                            }
                        });
                baseDialog.setCancelButton(getString(R.string.cancel), null);
                baseDialog.showDialog(getActivity());
                break;
            case 12662:
            case 12664:
            case 12676:
            case 12774:
            case 12776:
                onRowClick(rowData, position, fieldTitles, fieldIds);
                break;
            case 12778:
                showDetailDialog(position, fieldTitles, fieldIds);
                break;
            case 4:
            case 5:
            case 7:
                onRowClick(rowData, position, fieldTitles, fieldIds);
                break;
        }
    }

    @Override
    public final void onRowClick(TableLayoutGroup.RowData rowData, int i, String[] fieldTitles, String[] fieldIds) {
        super.onRowClick(rowData, i, fieldTitles, fieldIds);
    }

    /**
     * Like the cancel dialog, this shows each column of the row with missing values as "". Its
     * "去交易" button always opens TradeCommonStock2 for the row's "1036" value with type 0 and the
     * current shSzType.
     */
    private void showDetailDialog(int position, String[] fieldTitles, String[] fieldIds) {
        final Hashtable<String, String> values = getRowData(position);
        DialogModel dialogModel = DialogModel.create();
        for (int i = 0; i < fieldIds.length; i++) {
            dialogModel.add(fieldTitles[i] + ":",
                    values.get(fieldIds[i]) == null ? "" : TradeData.formatValue(fieldIds[i], values.get(fieldIds[i])));
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详情");
        dialog.setTableData(dialogModel.getTableList());
        dialog.setConfirmButton("去交易", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                Bundle bundle = new Bundle();
                bundle.putString("scode", values.get("1036"));
                bundle.putInt("type", 0);
                bundle.putInt("sh_sz_type", shSzType);
                startScreen(TradeCommonStock2.class, bundle);
            }
        });
        dialog.setCancelButton("确定", null);
        dialog.showDialog(getActivity());
    }

    private void showCancelDialog(FundQueryResult fundQueryResult, String[] fieldTitles, String[] fieldIds) {
        // The dialog reads from the result's own data map, so it works without a table row. Its
        // second button depends on bsFlag instead of a field value.
        final Hashtable<String, String> values = fundQueryResult.data;
        DialogModel dialogModel = DialogModel.create();
        for (int i = 0; i < fieldIds.length; i++) {
            dialogModel.add(fieldTitles[i] + ":",
                    values.get(fieldIds[i]) == null ? "" : TradeData.formatValue(fieldIds[i],
                            values.get(fieldIds[i])));
        }
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle(getString(R.string.confirmcancel));
        baseDialog.setTableData(dialogModel.getTableList());
        baseDialog.contentText = getString(R.string.ifwantcancel);
        // This uses the result's buySellFlag rather than the row's "1026" field. Otherwise the
        // button rules are the same as in onItemClick.
        if (!TextUtils.isEmpty(fundQueryResult.bsFlag)) {
            baseDialog.buttonMode = 2;
            if (fundQueryResult.bsFlag.equals("0")) {
                baseDialog.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        jumpType = 0;
                        pendingCode = values.get("1036");
                        sendCancelRequest(values, true);
                    }
                });
            } else if (fundQueryResult.bsFlag.equals("1")) {
                baseDialog.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        jumpType = 1;
                        pendingCode = values.get("1036");
                        sendCancelRequest(values, true);
                    }
                });
            }
        } else {
            baseDialog.buttonMode = 1;
        }
        baseDialog.setConfirmButton(getString(R.string.confirm),
                new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        sendCancelRequest(values, false);
                    }
                });
        baseDialog.setCancelButton(getString(R.string.cancel),
                null);
        baseDialog.showDialog(getActivity());
    }

    /**
     * Uses the parent's headerTitles and headerFieldIds, not the result's columns. Values that are
     * null, empty or whitespace show as "--". The trade button is added only when
     * AppConfig.useCommonTradeScreen() is true.
     */
    private void showItemDetail(FundQueryResult fundQueryResult) {
        final Hashtable<String, String> values = fundQueryResult.data;
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("详情");
        DialogModel dialogModel = DialogModel.create();
        for (int i = 0; i < headerTitles.length; i++) {
            dialogModel.add(headerTitles[i] + ":", TextUtils.isEmpty(Functions.safeString(values.get(headerFieldIds[i])).trim()) ? "--" : TradeData.formatValue(headerFieldIds[i], values.get(headerFieldIds[i])));
        }
        dialog.setTableData(dialogModel.getTableList());
        if (AppConfig.useCommonTradeScreen()) {
            dialog.setConfirmButton("去交易", new BaseDialog.ClickListener() {
                @Override
                public final void onListener() {
                    Bundle bundle = new Bundle();
                    bundle.putString("scode", values.get("1036"));
                    bundle.putInt("type", 0);
                    bundle.putInt("sh_sz_type", shSzType);
                    startScreen(TradeCommonStock2.class, bundle);
                }
            });
        }
        dialog.setCancelButton("确定", null);
        dialog.showDialog(getActivity());
    }

    /**
     * Values are read through Functions.safeString before use. When TradeData.isLoggedIn() is
     * false, nothing is sent and the caller gets no feedback.
     */
    private void sendCancelRequest(Hashtable<String, String> values, boolean goTrade) {
        String code = businessCode;
        String name = businessName;
        String orderId = Functions.safeString(values.get("1800"));
        String stock = Functions.safeString(values.get("1036"));
        String field6034 = Functions.safeString(values.get("6034"));
        String field1738 = Functions.safeString(values.get("1738"));
        String field6036 = Functions.safeString(values.get("6036"));
        if (TradeData.isLoggedIn()) {
            RequestBuilder requestBuilder;
            // category 6 cancels through a separate request with the full row data
            if (category == 6) {
                requestBuilder = TradeData.createRequest("12772");
                requestBuilder.put("1021", code).put("1019", name).put("1036", stock).put("6034", field6034)
                        .put("1738", field1738).put("6035", "1").put("6036", field6036)
                        .put("2315", "3").put("1800", orderId).put("6738", shSzType);
            } else {
                requestBuilder = TradeData.createRequest("12652");
                requestBuilder.put("1800", orderId);
                requestBuilder.put("2315", "3");
            }
            RequestPacket[] packets = {new RequestPacket(requestBuilder.build())};
            // The request is kept in a field so handleResponse can tell this reply from others; a
            // later cancel overwrites it. goTrade rides along in the tag.
            request = new TradeRequest(packets);
            request.tag = goTrade;
            registRequestListener(request);
            sendRequest(request, true);
        }
    }

    /**
     * The last cancel request sent; handleResponse acts only on a response whose request is this
     * same object.
     */
    TradeRequest request;
    /**
     * Value of the row's "1036" field, set by a cancel-and-trade button and passed to the trade
     * screen after success.
     */
    String pendingCode;

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse baseResponse) {
        super.handleResponse(baseRequest, baseResponse);
        final RequestPacket packet = ((TradeResponse) baseResponse).packet;
        if (baseRequest == request) {
            final RequestBuilder requestBuilder = RequestBuilder.parse(packet.data);
            // The tag is always a Boolean here, because sendCancelRequest is the only code that
            // assigns this field.
            final boolean goTrade = (Boolean) request.tag;
            // On success, the text under "1208" is shown in a non-cancelable dialog and the list
            // reloads at once. Pressing confirm reloads again and, if goTrade is true, opens
            // TradeCommonStock2 (code under "scode") or GgtEntrust (code under "codes"). On
            // failure, field "21009" is shown as a tip.
            if (requestBuilder.isSuccess()) {
                String str = requestBuilder.getValue(0, "1208");
                BaseDialog baseDialog = new BaseDialog();
                baseDialog.setTitle(getResources().getString(R.string.warn));
                baseDialog.contentText = str;
                baseDialog.setConfirmButton(getResources().getString(R.string.confirm),
                        new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                reloadData();
                                if (goTrade) {
                                    if (AppConfig.useCommonTradeScreen()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", jumpType);
                                        bundle.putInt("sh_sz_type", shSzType);
                                        bundle.putString("scode", pendingCode);
                                        startScreen(TradeCommonStock2.class, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("type", jumpType);
                                        bundle.putInt("sh_sz_type", shSzType);
                                        bundle.putString("codes", pendingCode);
                                        startScreen(GgtEntrust.class, bundle);
                                    }
                                }
                            }

                        });
                // With setCancelable(false) the dialog can only be left through the confirm
                // button, so the reload and the optional jump to a trade screen always happen.
                baseDialog.setCancelable(false);
                baseDialog.showDialog(getActivity());
                reloadData();
            } else {
                showTip(requestBuilder.getField("21009"));
            }
        }
    }

    @Override
    public final void onQueryReset() {

    }
}
