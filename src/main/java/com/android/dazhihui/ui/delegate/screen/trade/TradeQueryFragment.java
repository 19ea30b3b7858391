/*
 * Lists trade query results for the numeric category passed in the arguments and, for several
 * categories, lets the user cancel an order row and optionally go on to a new buy or sell. The
 * category, filter and title read in readArguments drive every other method: the layout flags, the
 * query and page configuration, the request parameters and what a row click does. A row click or
 * row icon builds a label/value table from the row and shows a confirm dialog; confirming calls
 * sendQueryRequest, which stores the request as cancelRequest, tagged with whether a follow-up
 * trade is wanted. handleResponse matches the reply against cancelRequest, shows the server
 * message and reloads the table. When the request was tagged, it then opens the buy or sell screen
 * using bsFlag and the row values that the dialog buttons stored in fields.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppData;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.FundQueryResult;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment;
import com.android.dazhihui.ui.delegate.screen.bank.BankTransferConfig;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.nationaldebt.NationalDebtMain;
import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundCommonActivity;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeFragmentActivity;
import com.android.dazhihui.ui.delegate.query.QueryConfig;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ScreenData;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MarketUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The fields bsFlag, stockCode, entrustNo, specialFlag and price are shared between the dialog
 * button listeners that fill them and the response listener that reads them, so they always hold
 * the values of the last row acted on.
 */
public class TradeQueryFragment extends com.android.dazhihui.ui.delegate.model.screen.TradeNormalQueryFragment {
    private static final String KEY_TITLE = "title";
    private String bsFlag;
    /**
     * Holds the last cancel request sent. handleResponse compares by reference, so a reply to any
     * other request skips the cancel branch, and each new send replaces the stored request.
     */
    private TradeRequest cancelRequest;
    String entrustNo;
    String price;
    String specialFlag;
    /**
     * Read from the arguments with an empty default. Several methods call equals on it, so they
     * rely on readArguments having found a non-null arguments bundle.
     */
    private String title;
    String stockCode;

    @Override
    public final void readArguments() {
        // category defaults to 0 and title to "" when their keys are absent. When the whole bundle
        // is null, none of the three fields is set.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.category = arguments.getInt("category", 0);
            this.filter = arguments.getString("filter");
            this.title = arguments.getString(KEY_TITLE, "");
        }
    }

    @Override
    public final void addTipView() {
        super.addTipView();
        // The extra tip appears only for broker id 8661 together with category 11150; every other
        // case keeps just the base tip views.
        if (AppConfig.getBrokerId() == 8661 && this.category == 11150) {
            // The view is inflated with a null parent and attached through addTipView(View). Its
            // text is set afterwards on the inflated view.
            LinearLayout linearLayout = (LinearLayout) this.layoutInflater.inflate(R.layout.zjls_tip_layout, null);
            addTipView(linearLayout);
            ((TextView) linearLayout.findViewById(R.id.tip_tv)).setText("\u201c\u624b\u7eed\u8d39\u201d=\u201c\u4f63\u91d1\u201d+\u201c\u4ea4\u6613\u6240\u89c4\u8d39\u201d\uff0c\u5ba2\u6237\u5b9e\u9645\u652f\u4ed8\u7684\u624b\u7eed\u8d39\u4ee5\u201c\u4f63\u91d1\u201d+\u201c\u4ea4\u6613\u6240\u89c4\u8d39\u201d\u4e4b\u548c\u4e3a\u51c6");
        }
    }

    @Override
    public final void initLayoutFlags() {
        // At most one flag is set per category. The listed order categories get isEntrustQuery and
        // 11150 and 11152 get isFlowQuery. Every other category gets isCommonQuery, except 12886,
        // which gets none of the three.
        if (this.category == 12912 || this.category == 12914 || this.category == 12918 || this.category == 12920 || this.category == 11140 || this.category == 11134 || this.category == 11142 || this.category == 11136 || this.category == 12344 || this.category == 12346) {
            this.isEntrustQuery = true;
        } else {
            if (this.category == 11150 || this.category == 11152) {
                this.isFlowQuery = true;
            } else if (!(this.category == 11150 || this.category == 12886)) {
                this.isCommonQuery = true;
            }
        }
    }

    @Override
    public final void configureQuery(QueryConfig config) {
        // The base settings are applied first and enabled is then forced on for every category.
        // The branches below only change mode, callback, icon and default key; unlisted categories
        // keep the rest of the base config.
        super.configureQuery(config);
        config.enabled = true;
        // Categories 11132 and 2 use mode 3 with a callback that turns the chosen row into a
        // cancel confirmation dialog.
        if (this.category == 11132 || this.category == 2) {
            config.mode = 3;
            config.callback = new QueryConfig.QueryCallback() {
                @Override
                public final void onQueryResult(FundQueryResult stockVo, String[] colName, String[] key) {
                    final Hashtable<String, String> result = stockVo.data;
                    DialogModel dm = DialogModel.create();
                    // key and colName are parallel arrays: colName[i] labels the formatted value
                    // stored under key[i], and absent values show as empty text without being
                    // formatted. For example, key {1036, 1019} with colName {Code, Price} yields
                    // the rows "Code:" and "Price:".
                    for (int i = 0; i < key.length; i++) {
                        String value = result.get(key[i]) == null ? "" : TradeData.formatValue(key[i], (String) result.get(key[i]));
                        dm.add(colName[i] + ":", value);
                    }
                    BaseDialog bd = new BaseDialog();
                    bd.setTitle(getString(R.string.confirmcancel));
                    bd.setTableData(dm.getTableList());
                    bd.contentText = getString(R.string.ifwantcancel);
                    bd.buttonMode = 2;
                    bd.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            // The plain confirm passes refresh=false, so the reply only shows its
                            // message and reloads the table, with no follow-up trade.
                            sendQueryRequest(result, false);
                        }
                    });
                    // Stored in the field rather than a local because handleResponse reads it
                    // later to choose buy or sell. "0" adds a cancel-and-buy button and "1" a
                    // cancel-and-sell button; any other or empty value leaves only confirm and
                    // cancel.
                    bsFlag = stockVo.bsFlag;
                    if (!TextUtils.isEmpty(bsFlag)) {
                        if (bsFlag.equals("0")) {
                            // The row is captured in a final local so that the button listener
                            // reads the clicked row when it is pressed.
                            final FundQueryResult buyItem = stockVo;
                            bd.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    Hashtable<String, String> result = buyItem.data;
                                    // The code falls back from key 1036 to key 1090 when 1036 is
                                    // missing or empty. Each value passes through safeString
                                    // before it is stored in the shared fields.
                                    stockCode = Functions.safeString((String) result.get("1036"));
                                    if (TextUtils.isEmpty(stockCode)) {
                                        stockCode = Functions.safeString((String) result.get("1090"));
                                    }
                                    entrustNo = Functions.safeString((String) result.get("1041"));
                                    specialFlag = Functions.safeString((String) result.get("1021"));
                                    price = Functions.safeString((String) result.get("1019"));
                                    // refresh=true tags the request so that the success dialog's
                                    // confirm opens the trade screen. The fields must be assigned
                                    // before this call, because that later listener reads them.
                                    sendQueryRequest(result, true);
                                }
                            });
                        } else if (bsFlag.equals("1")) {
                            final FundQueryResult sellItem = stockVo;
                            bd.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    Hashtable<String, String> result = sellItem.data;
                                    stockCode = Functions.safeString((String) result.get("1036"));
                                    if (TextUtils.isEmpty(stockCode)) {
                                        stockCode = Functions.safeString((String) result.get("1090"));
                                    }
                                    entrustNo = Functions.safeString((String) result.get("1041"));
                                    specialFlag = Functions.safeString((String) result.get("1021"));
                                    price = Functions.safeString((String) result.get("1019"));
                                    sendQueryRequest(result, true);
                                }
                            });
                        }
                    }
                    // Cancel has no listener. Dismissing the dialog leaves bsFlag as set above and
                    // sends nothing.
                    bd.setCancelButton(getString(R.string.cancel), null);
                    // This needs an attached activity, because both the colour lookup and
                    // showDialog dereference getActivity().
                    bd.confirmTextColorOverride = TradeQueryFragment.this.getActivity().getResources().getColor(R.color.dialog_blue);
                    bd.showDialog(TradeQueryFragment.this.getActivity());
                }
            };
        } else if (this.category == 11150 || this.category == 12916) {
            config.mode = 2;
        } else if (this.title.equals("\u5206\u7ea7\u57fa\u91d1\u64a4\u5355") && this.category == 12912) {
            config.mode = 5;
            config.callback = new QueryConfig.QueryCallback() {
                @Override
                public final void onQueryResult(FundQueryResult stockVo, String[] colName, String[] key) {
                    final Hashtable<String, String> result = stockVo.data;
                    DialogModel dm = DialogModel.create();
                    for (int i = 0; i < key.length; i++) {
                        // Same table building as the first callback: a missing key shows as an
                        // empty value, and present values go through TradeData.formatValue.
                        String value = result.get(key[i]) == null ? "" : TradeData.formatValue(key[i], (String) result.get(key[i]));
                        dm.add(colName[i] + ":", value);
                    }
                    BaseDialog bd = new BaseDialog();
                    bd.setTitle(getString(R.string.confirmcancel));
                    bd.setTableData(dm.getTableList());
                    bd.contentText = getString(R.string.ifwantcancel);
                    bd.buttonMode = 2;
                    bd.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            sendQueryRequest(result, false);
                        }
                    });
                    // Same buy/sell split as the mode 3 callback: "0" or "1" decides which second
                    // button appears. The pressed button later sets the shared fields and sends
                    // with refresh=true.
                    bsFlag = stockVo.bsFlag;
                    if (!TextUtils.isEmpty(bsFlag)) {
                        if (bsFlag.equals("0")) {
                            final FundQueryResult buyItem = stockVo;
                            bd.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    Hashtable<String, String> result = buyItem.data;
                                    stockCode = Functions.safeString((String) result.get("1036"));
                                    if (TextUtils.isEmpty(stockCode)) {
                                        stockCode = Functions.safeString((String) result.get("1090"));
                                    }
                                    entrustNo = Functions.safeString((String) result.get("1041"));
                                    specialFlag = Functions.safeString((String) result.get("1021"));
                                    price = Functions.safeString((String) result.get("1019"));
                                    sendQueryRequest(result, true);
                                }
                            });
                        } else if (bsFlag.equals("1")) {
                            final FundQueryResult sellItem = stockVo;
                            bd.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    Hashtable<String, String> result = sellItem.data;
                                    stockCode = Functions.safeString((String) result.get("1036"));
                                    if (TextUtils.isEmpty(stockCode)) {
                                        stockCode = Functions.safeString((String) result.get("1090"));
                                    }
                                    entrustNo = Functions.safeString((String) result.get("1041"));
                                    specialFlag = Functions.safeString((String) result.get("1021"));
                                    price = Functions.safeString((String) result.get("1019"));
                                    sendQueryRequest(result, true);
                                }
                            });
                        }
                    }
                    bd.setCancelButton(getString(R.string.cancel), null);
                    bd.confirmTextColorOverride = TradeQueryFragment.this.getActivity().getResources().getColor(R.color.dialog_blue);
                    bd.showDialog(TradeQueryFragment.this.getActivity());
                }
            };
        } else if (this.category == 12912 || this.category == 12914 || this.category == 12918 || this.category == 12920 || this.category == 12344 || this.category == 12346) {
            config.mode = (this.category == 12344 || this.category == 12346) ? 0 : 4;
            // Only 12344 with the HZ_CD resource title gets a row icon. Clicking it builds the
            // table and goes through showCancelDialog, where bsFlag comes from row key 1026 rather
            // than from stockVo.
            if (this.title.equals(getResources().getString(R.string.HZ_CD)) && this.category == 12344) {
                config.iconRes = R.drawable.fund_chedan;
                config.iconClickListener = new QueryConfig.QueryCallback() {
                    @Override
                    public final void onQueryResult(FundQueryResult stockVo, String[] colName, String[] key) {
                        Hashtable<String, String> result = stockVo.data;
                        DialogModel dm = DialogModel.create();
                        for (int i = 0; i < key.length; i++) {
                            String value = result.get(key[i]) == null ? "" : TradeData.formatValue(key[i], (String) result.get(key[i]));
                            dm.add(colName[i] + ":", value);
                        }
                        // The raw row is passed along with the display table so that confirming
                        // can send the row's own values in the cancel request.
                        showCancelDialog(dm.getTableList(), result);
                    }
                };
            } else {
                // Otherwise the query gets a default key: 1039 for 12912, 12914 and 12344, and
                // 1038 for 12918, 12920 and 12346.
                config.hasDefault = true;
                if (this.category == 12912 || this.category == 12914 || this.category == 12344) {
                    config.defaultKey = "1039";
                } else {
                    config.defaultKey = "1038";
                }
            }
        } else if (this.category == 11152) {
            // 11152 uses the same mode 2 as 11150 but no callback.
            config.mode = 2;
        } else if (this.category == 11124) {
            config.mode = 12;
        } else if (this.category == 11134 || this.category == 11140) {
            config.mode = 0;
            config.hasDefault = true;
            if (this.category == 11134) {
                config.defaultKey = "1039";
            } else {
                config.defaultKey = "1046";
            }
        }
    }

    @Override
    public void onResume() {
        // The shared page config is fetched from AppData on each resume and passed to
        // setPageConfig. That method writes into the same object it is given, so the shared
        // instance itself carries this category's mode and offsets.
        super.onResume();
        this.pageConfig = AppData.getInstance().queryPageConfig;
        this.pageConfig = setPageConfig(this.pageConfig);
    }

    @Override
    public final void refreshData() {
        super.refreshData();
        // Nothing happens until the table exists. The data is reloaded first, and the page config
        // is then fetched and adjusted again, as in onResume.
        if (this.tableLayout == null) {
            return;
        }
        reloadData();
        this.pageConfig = AppData.getInstance().queryPageConfig;
        this.pageConfig = setPageConfig(this.pageConfig);
    }

    @Override
    public final void setDefaultCode() {
        // Only 11140 and 22066 get "1046", and only 11134 and 22064 get "1039". Any other category
        // leaves defaultCode as it was.
        if (this.category != 11140 && this.category != 22066) {
            if (this.category == 11134 || this.category == 22064) {
                this.defaultCode = "1039";
            }
            return;
        }
        this.defaultCode = "1046";
    }

    @Override
    public final PageConfig setPageConfig(PageConfig defaultConfig) {
        // mode, and for the date-range cases the start and end offsets, are set per category.
        // Categories not listed leave the config unchanged apart from the date options below.
        switch (this.category) {
            case 2:
            case 11132:
                defaultConfig.mode = 3;
                break;
            case 3:
            case 4:
            case 11136:
            case 11142:
            case 11148:
            case 11150:
            case 11164:
            case 12024:
            case 12346:
            case 12916:
            case 12918:
            case 12920:
                // These categories share mode 16 with a range running from offset -6 to offset 0.
                defaultConfig.mode = 16;
                defaultConfig.startOffset = -6;
                defaultConfig.endOffset = 0;
                break;
            case 11124:
                defaultConfig.mode = 18;
                // With the bank history flag "1", the range spans -6 to 0. Otherwise it collapses
                // to 0 to 0, which matches addRequestParams sending the current date as both 1022
                // and 1023 in that case.
                if (BankTransferConfig.historyFlag.equals("1")) {
                    defaultConfig.startOffset = -6;
                    defaultConfig.endOffset = 0;
                    break;
                } else {
                    defaultConfig.startOffset = 0;
                    defaultConfig.endOffset = 0;
                    break;
                }
            case 11134:
            case 11140:
            case 12344:
            case 12410:
            case 12692:
            case 12886:
            case 12912:
            case 12914:
            case 22064:
            case 22066:
                // The title is checked for every category in this group. A screen with either the
                // fixed cancel title or the HZ_CD title uses mode 3, like categories 2 and 11132;
                // all others here use mode 2.
                if (title.equals("\u5206\u7ea7\u57fa\u91d1\u64a4\u5355") || title.equals(getResources().getString(R.string.HZ_CD))) {
                    defaultConfig.mode = 3;
                    break;
                } else {
                    defaultConfig.mode = 2;
                    break;
                }
            case 11152:
                // Flow history flag "1" selects mode 17 and anything else selects mode 16. Both
                // use the -6 to 0 range.
                if (TradeFlowConfig.historyFlag.equals("1")) {
                    defaultConfig.mode = 17;
                    defaultConfig.startOffset = -6;
                    defaultConfig.endOffset = 0;
                    break;
                } else {
                    defaultConfig.mode = 16;
                    defaultConfig.startOffset = -6;
                    defaultConfig.endOffset = 0;
                    break;
                }
        }
        // For broker id 8661 the date options are replaced by three labels. This runs after the
        // switch, so it applies to every category, including unlisted ones.
        if (AppConfig.getBrokerId() == 8661) {
            setDateOptions("\u8fd1\u4e00\u5468", "\u8fd1\u534a\u6708", "\u8fd1\u4e00\u6708");
        }
        return defaultConfig;
    }

    @Override
    public final RequestBuilder addRequestParams(RequestBuilder builder) {
        // Keys are added to the same builder, which is returned. Categories not listed return it
        // unchanged.
        switch (this.category) {
            case 2:
                // Category 2 sends today's date from getDate(0) as both 1022 and 1023, then
                // whatever appendSpecialFlag adds.
                builder.put("1036", "").put("1214", "1").put("1026", "2").put("1022", TradeData.getDate(0)).put("1023", TradeData.getDate(0));
                builder = appendSpecialFlag(builder);
                break;
            case 3:
                builder.put("1036", "").put("1026", "2");
                builder = appendSpecialFlag(builder);
                break;
            case 4:
                builder.put("1036", "").put("1026", "2").putInt("1217", 1);
                builder = appendSpecialFlag(builder);
                break;
            case 11124:
                // The selected spinner position indexes both moneyTypes and bankCodes, so those
                // arrays must line up. The cast requires the host activity to be TransferMenuNew;
                // any other host throws ClassCastException.
                int bankType = ((TransferMenuNew) getActivity()).moneyTypes[this.spinner.getSelectedItemPosition()];
                builder.put("1186", ((TransferMenuNew) getActivity()).bankCodes[this.spinner.getSelectedItemPosition()]).putInt("1028", bankType);
                // Without the history flag the query is limited to the current date by setting
                // 1022 and 1023 to it. With the flag, no dates are added here.
                if (!BankTransferConfig.historyFlag.equals("1")) {
                    builder.put("1022", TradeData.getCurrentDate()).put("1023", TradeData.getCurrentDate());
                    break;
                }
                break;
            case 11132:
                builder.put("1036", "").put("1026", "");
                break;
            case 11134:
                builder.put("1036", "").put("1026", "2").put("1206", "").put("1277", "");
                break;
            case 11140:
                builder.put("1036", "").put("1026", "2").putInt("1217", 1).put("1206", "").put("1277", "");
                break;
            case 11150:
                // Broker id 8647 sends 1028 as an empty string, and every other broker sends "0".
                if (AppConfig.getBrokerId() != 8647) {
                    builder.put("1028", "0");
                    break;
                } else {
                    builder.put("1028", "");
                    break;
                }
            case 11152:
                // Outside history mode 1028 is "9"; in history mode nothing is added.
                if (!TradeFlowConfig.historyFlag.equals("1")) {
                    builder.put("1028", "9");
                    break;
                }
                break;
            case 11164:
                builder.put("1028", "0");
                break;
            case 12344:
                // Both title cases send empty 1206 and 1277. Only the HZ_CD title also adds 1214 =
                // "1".
                if (!title.equals(getResources().getString(R.string.HZ_CD))) {
                    builder.put("1206", "").put("1277", "");
                    break;
                } else {
                    builder.put("1206", "").put("1277", "");
                    builder.put("1214", "1");
                    break;
                }
            case 12692:
                // These keys are added only when the type filter is enabled, which is also the
                // only case in which filterRecords narrows the 12692 rows.
                if (AppConfig.isTypeFilterEnabled()) {
                    builder.putInt("1206", 0).putInt("1277", 0).put("2315", "2");
                    break;
                }
                break;
            case 12886:
                builder.putInt("2315", 0);
                break;
            case 12912:
                builder.put("1972", "");
                // 1214 is "1" when the title is the fixed cancel string or HZ_CD, and "0"
                // otherwise.
                if (!title.equals("\u5206\u7ea7\u57fa\u91d1\u64a4\u5355") && !title.equals(getResources().getString(R.string.HZ_CD))) {
                    builder.put("1214", "0");
                    break;
                }
                builder.put("1214", "1");
                break;
            case 22064:
                builder.put("1036", "").put("1026", "2").put("1022", TradeData.getDate(0)).put("1023", TradeData.getDate(0)).put("1206", "").put("1277", "");
                builder = appendSpecialFlag(builder);
                break;
            case 22066:
                builder.put("1036", "").put("1026", "2").putInt("1217", 1).put("1022", TradeData.getDate(0)).put("1023", TradeData.getDate(0)).put("1206", "").put("1277", "");
                builder = appendSpecialFlag(builder);
                break;
        }
        return builder;
    }

    // Maps the "special_flag" extra (2 or 3) to the value sent under key 1021
    private RequestBuilder appendSpecialFlag(RequestBuilder baseRequest) {
        // flag stays null for any value other than 2 or 3, and then nothing is added. For example,
        // special_flag 3 sends 1021 = "2", while special_flag 5 leaves 1021 unset.
        String flag = null;
        if (getActivity().getIntent() == null) {
            return baseRequest;
        }
        // Intent extras take priority. The fragment arguments are used only when the intent has no
        // extras at all, not when the extras merely lack the key.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null) {
            bundle = getArguments();
        }
        if (bundle == null) {
            return baseRequest;
        }
        // A missing key defaults to 2, so a bundle without it still sends 1021 = "3".
        int value = bundle.getInt("special_flag", 2);
        if (value == 2) {
            flag = "3";
        } else if (value == 3) {
            flag = "2";
        }
        if (flag != null) {
            baseRequest.put("1021", flag);
        }
        return baseRequest;
    }

    @Override
    public final void onItemClick(TableLayoutGroup.RowData data, int index, String[] colName, String[] key) {
        // After the base handling, categories 2 and 11132 always show the cancel dialog, and 12344
        // and 12912 do so only with their cancel titles. The other listed categories use
        // defaultItemClick, and unlisted categories do nothing more.
        super.onItemClick(data, index, colName, key);
        switch (this.category) {
            case 2:
            case 11132:
                showConfirmDialog(index, colName, key);
                return;
            case 11134:
            case 11136:
            case 11140:
            case 11142:
            case 11150:
            case 11152:
            case 11164:
            case 12346:
            case 12914:
            case 12918:
            case 12920:
                defaultItemClick(data, index, colName, key);
                break;
            case 12344:
                if (title.equals(getResources().getString(R.string.HZ_CD))) {
                    showConfirmDialog(index, colName, key);
                    return;
                } else {
                    defaultItemClick(data, index, colName, key);
                    return;
                }
            case 12912:
                if (title.equals("\u5206\u7ea7\u57fa\u91d1\u64a4\u5355") || title.equals(getResources().getString(R.string.HZ_CD))) {
                    showConfirmDialog(index, colName, key);
                    return;
                } else {
                    defaultItemClick(data, index, colName, key);
                    return;
                }
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // The cast assumes every response delivered here is a TradeResponse.
        RequestPacket baseRsp = ((TradeResponse) response).packet;
        // Because this is a reference comparison, only the reply to the most recently sent cancel
        // request takes this branch.
        if (request == this.cancelRequest) {
            // The tag was set from the refresh argument in sendQueryRequest, so it tells whether
            // the user chose cancel-and-buy or cancel-and-sell.
            final boolean refresh = ((Boolean) this.cancelRequest.tag).booleanValue();
            RequestBuilder result = RequestBuilder.parse(baseRsp.data);
            if (result.isSuccess()) {
                BaseDialog bd = new BaseDialog();
                bd.setTitle(getResources().getString(R.string.warn));
                // The dialog text is field 1208 of the first row of the reply.
                bd.contentText = result.getValue(0, "1208");
                String confirmButton = getResources().getString(R.string.confirm);
                final boolean continueTrade = refresh;
                bd.setConfirmButton(confirmButton, new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        // The fields are read when the button is pressed, so they hold whatever
                        // the last dialog interaction stored. A non-trade confirm or an empty
                        // bsFlag just closes the dialog.
                        if (continueTrade && !TextUtils.isEmpty(bsFlag)) {
                            if (bsFlag.equals("0")) {
                                TradeQueryFragment.this.cancelAndBuy(stockCode, entrustNo, specialFlag, price);
                            } else if (bsFlag.equals("1")) {
                                TradeQueryFragment.this.cancelAndSell(stockCode, specialFlag, price);
                            }
                        }
                    }
                });
                bd.setCancelable(false);
                bd.showDialog(getActivity());
                // The table is reloaded while the dialog is still showing, so the cancelled
                // order's new state appears before the user responds.
                reloadData();
                return;
            }
            // On failure the message in field 21009 is shown as a tip and the table is not
            // reloaded.
            showTip(result.getField("21009"));
        }
    }

    /**
     * Nothing is sent unless the user is logged in. Only categories 2 and 11132, 12912 with the
     * fixed cancel title or the HZ_CD title, and 12344 with the HZ_CD title build a request here. Missing row values
     * become "", so no key is ever sent as null.
     */
    public final void sendQueryRequest(Hashtable<String, String> result, boolean refresh) {
        if (TradeData.isLoggedIn()) {
            RequestBuilder stockRequest = null;
            // Category 2 sends function 22068 with only the row's 1800 value.
            if (2 == this.category) {
                stockRequest = TradeData.createRequest("22068").put("1800", Functions.safeString((String) result.get("1800")));
            } else if (this.category == 11132) {
                String stockCode = Functions.safeString((String) result.get("1036"));
                String stockName = Functions.safeString((String) result.get("1037"));
                String amount = Functions.safeString((String) result.get("1026"));
                String entrustNo = Functions.safeString((String) result.get("1042"));
                String entrustPrice = Functions.safeString((String) result.get("1019"));
                String entrustStatus = Functions.safeString((String) result.get("1003"));
                String statusName = Functions.safeString((String) result.get("1800"));
                stockRequest = TradeData.createRequest("11114").put("1212", "1").put("1036", stockCode).put("1037", stockName).put("1026", amount).put("1042", entrustNo).put("1019", entrustPrice).put("1003", entrustStatus).put("1800", statusName);
            } else if ((title.equals("\u5206\u7ea7\u57fa\u91d1\u64a4\u5355") || title.equals(getResources().getString(R.string.HZ_CD))) && this.category == 12912) {
                String entrustNo2 = Functions.safeString((String) result.get("1042"));
                stockRequest = TradeData.createRequest("12910").put("1042", entrustNo2).put("1800", Functions.safeString((String) result.get("1800"))).put("2315", "0");
            } else if (title.equals(getResources().getString(R.string.HZ_CD)) && this.category == 12344) {
                // For 12344 with the HZ_CD title, the five row values under 1036, 1042, 1019, 1021
                // and 1800 each become "" when missing and are sent with function 12348.
                String stockCode2;
                if (result.get("1036") == null) {
                    stockCode2 = "";
                } else {
                    stockCode2 = (String) result.get("1036");
                }
                String entrustNo3;
                if (result.get("1042") == null) {
                    entrustNo3 = "";
                } else {
                    entrustNo3 = (String) result.get("1042");
                }
                String entrustPrice2;
                if (result.get("1019") == null) {
                    entrustPrice2 = "";
                } else {
                    entrustPrice2 = (String) result.get("1019");
                }
                String priceType;
                if (result.get("1021") == null) {
                    priceType = "";
                } else {
                    priceType = (String) result.get("1021");
                }
                String batchNo;
                if (result.get("1800") == null) {
                    batchNo = "";
                } else {
                    batchNo = (String) result.get("1800");
                }
                stockRequest = TradeData.createRequest("12348");
                stockRequest.put("1036", stockCode2 == null ? "" : stockCode2).put("1042", entrustNo3 == null ? "" : entrustNo3).put("1019", entrustPrice2 == null ? "" : entrustPrice2).put("1021", priceType == null ? "" : priceType).put("1800", batchNo == null ? "" : batchNo);
            }
            // The built request goes into a one-element packet array. It replaces cancelRequest
            // before sending, so handleResponse treats only this reply as the cancel result, and
            // the tag carries refresh there.
            RequestPacket[] db_param = new RequestPacket[1];
            db_param[0] = new RequestPacket(stockRequest.build());
            this.cancelRequest = new TradeRequest(db_param);
            this.cancelRequest.tag = Boolean.valueOf(refresh);
            registRequestListener(this.cancelRequest);
            sendRequest(this.cancelRequest, true);
        }
    }

    private void showConfirmDialog(int index, String[] colName, String[] key) {
        // The row comes from getRowData at the clicked index and is formatted per key as in the
        // query callbacks; missing values show as empty text.
        Hashtable<String, String> result = getRowData(index);
        DialogModel dm = DialogModel.create();
        for (int i = 0; i < key.length; i++) {
            String value = result.get(key[i]) == null ? "" : TradeData.formatValue(key[i], (String) result.get(key[i]));
            dm.add(colName[i] + ":", value);
        }
        // The raw row goes along so that confirming sends its values, not the formatted display
        // strings.
        showCancelDialog(dm.getTableList(), result);
    }

    /**
     * Unlike the query-callback dialogs, the title here is the confirmation question itself, and
     * no content text or colour override is set. bsFlag comes from row key 1026.
     */
    private void showCancelDialog(ArrayList<String[]> list, final Hashtable<String, String> result) {
        BaseDialog bd = new BaseDialog();
        bd.setTitle(getString(R.string.ifwantcancel));
        bd.setTableData((ArrayList) list);
        bd.buttonMode = 2;
        bd.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                sendQueryRequest(result, false);
            }
        });
        // The buy and sell buttons are skipped only when both hold: the host is NationalDebtMain
        // and the broker id is 8627. In that case bsFlag keeps its previous value, but only
        // confirm is offered and it sends refresh=false.
        if (!(getActivity() instanceof NationalDebtMain) || AppConfig.getBrokerId() != 8627) {
            this.bsFlag = (String) result.get("1026");
            if (!TextUtils.isEmpty(this.bsFlag)) {
                if (this.bsFlag.equals("0")) {
                    bd.setConfirm2Button(getString(R.string.cancelandbuy), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            // Unlike the query callbacks, there is no fallback to key 1090 when
                            // 1036 is empty.
                            stockCode = Functions.safeString((String) result.get("1036"));
                            entrustNo = Functions.safeString((String) result.get("1041"));
                            specialFlag = Functions.safeString((String) result.get("1021"));
                            price = Functions.safeString((String) result.get("1019"));
                            sendQueryRequest(result, true);
                        }
                    });
                } else if (this.bsFlag.equals("1")) {
                    bd.setConfirm2Button(getString(R.string.cancelandsell), new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            stockCode = Functions.safeString((String) result.get("1036"));
                            entrustNo = Functions.safeString((String) result.get("1041"));
                            specialFlag = Functions.safeString((String) result.get("1021"));
                            price = Functions.safeString((String) result.get("1019"));
                            sendQueryRequest(result, true);
                        }
                    });
                }
            }
        }
        // The cancel button has no listener, so closing the dialog sends nothing.
        bd.setCancelButton(getString(R.string.cancel), null);
        bd.showDialog(getActivity());
    }

    @Override
    public final List<TableLayoutGroup.RowData> filterRecords(List<TableLayoutGroup.RowData> input, RequestBuilder result) {
        // The input is returned untouched unless the type filter is on and the category is 12692.
        if (!AppConfig.isTypeFilterEnabled() || this.category != 12692) {
            return input;
        }
        List newData = new ArrayList();
        ArrayList<Integer> list = new ArrayList();
        // The first pass collects the indexes of reply rows whose field 6013 equals filter. filter
        // comes from the arguments and must be non-null here.
        for (int i = 0; i < result.getRowCount(); i++) {
            if (this.filter.equals(result.getValue(i, "6013"))) {
                list.add(i);
            }
        }
        // When nothing matches, the table shows the no-record background and an empty list is
        // returned.
        if (list.isEmpty()) {
            this.tableLayout.setBackgroundResource(R.drawable.norecord);
            return newData;
        }
        // The second pass keeps the input rows at the matched indexes in their original order, so
        // input row i must correspond to reply row i. Each index is collected once, so no row is
        // duplicated. For example, matches {0, 2} from four rows keep input rows 0 and 2.
        for (int i = 0; i < input.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                // Comparing an Integer with the int i unboxes it, so this compares values, not
                // identity.
                if (list.get(j) == i) {
                    newData.add(input.get(i));
                }
            }
        }
        return newData;
    }

    @Override
    public final int getQueryId(int position) {
        // Categories 2 and 3 query with id 22064 and category 4 with 22066, the ids that
        // addRequestParams and setDefaultCode also handle. All other categories use the base id
        // for the position.
        if (this.category == 2 || this.category == 3) {
            return 22064;
        }
        if (this.category == 4) {
            return 22066;
        }
        return super.getQueryId(position);
    }

    @Override
    public final void showScreen(ScreenData result) {
        // Category 11124 never shows the table: it hides tableLayout (8 is View.GONE) and shows
        // extraView (0 is View.VISIBLE). The base showScreen is skipped, so result is unused for
        // this category.
        if (this.category == 11124) {
            if (this.tableLayout != null) {
                this.tableLayout.setVisibility(8);
            }
            if (this.extraView != null) {
                this.extraView.setVisibility(0);
                return;
            }
            return;
        }
        super.showScreen(result);
    }

    @Override
    public final void onQueryReset() {
        super.onQueryReset();
        // Only category 12912 reloads its data after a reset.
        if (this.category == 12912) {
            reloadData();
        }
    }

    // Opens the buy screen that fits the stock's market after its order was cancelled
    private void cancelAndBuy(String code, String buyPrice, String marketFlag, String account) {
        // The market type derived from marketFlag picks the target screen. Types 17 and 21 open
        // GgtEntrust with sh_sz_type 0 or 1 when enabled, and 2 to 5 reuse a host tab or open
        // TradeCommonStock without a price. Types 9 and 10 open ThreeTradeFragmentActivity, and
        // every other type also passes buyPrice along.
        Bundle bundle = new Bundle();
        Resources resources = getActivity().getResources();
        int marketType = MarketUtil.getMarketType(marketFlag);
        // When the feature is off, a tip is shown and no screen opens.
        if (marketType == 17) {
            if (!AppConfig.isShanghaiHkSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u6caa\u6e2f\u901a\u4ea4\u6613");
                return;
            }
            bundle.putString("codes", code);
            bundle.putString("saccount", account);
            bundle.putInt("type", 0);
            bundle.putInt("sh_sz_type", 0);
            startScreen(GgtEntrust.class, bundle);
        } else if (marketType == 21) {
            if (!AppConfig.isShenzhenHkSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u6df1\u6e2f\u901a\u4ea4\u6613");
                return;
            }
            bundle.putString("codes", code);
            bundle.putString("saccount", account);
            bundle.putInt("type", 0);
            bundle.putInt("sh_sz_type", 1);
            startScreen(GgtEntrust.class, bundle);
        } else if (marketType >= 2 && marketType <= 5) {
            // If the host is already one of these trade activities, its fields are set and tab 0
            // is selected instead of starting a new screen.
            if (getActivity() instanceof StructuredFundCommonActivity) {
                StructuredFundCommonActivity activity = (StructuredFundCommonActivity) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(0);
                return;
            }
            if (getActivity() instanceof TradeCommonStock) {
                TradeCommonStock activity = (TradeCommonStock) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(0);
                return;
            }
            // For types 2 to 5 no price is passed, unlike the final branch, which sets sprice.
            bundle.putInt("type", 0);
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            startScreen(TradeCommonStock.class, bundle);
        } else if (marketType == 9 || marketType == 10) {
            if (!AppConfig.isThreeBoardSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u65b0\u4e09\u677f\u4ea4\u6613");
                return;
            }
            // The two entry paths differ only in id_Mark (22032 or 11146) and mark_type (9 or 2);
            // both use screenId 0.
            if (AppConfig.isNewThreeBoardEntrust()) {
                bundle.putInt("screenId", 0);
                bundle.putInt("id_Mark", 22032);
                bundle.putInt("mark_type", 9);
                bundle.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMR));
                bundle.putString("scode", code);
                bundle.putString("saccount", account);
                startScreen(ThreeTradeFragmentActivity.class, bundle);
                return;
            }
            bundle.putInt("screenId", 0);
            bundle.putInt("id_Mark", 11146);
            bundle.putInt("mark_type", 2);
            bundle.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMR));
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            startScreen(ThreeTradeFragmentActivity.class, bundle);
        } else {
            // The default branch also sets the host's price from buyPrice when it reuses the host
            // activity.
            if (getActivity() instanceof StructuredFundCommonActivity) {
                StructuredFundCommonActivity activity = (StructuredFundCommonActivity) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.price = buyPrice;
                activity.switchTab(0);
                return;
            }
            if (getActivity() instanceof TradeCommonStock) {
                TradeCommonStock activity = (TradeCommonStock) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.price = buyPrice;
                activity.switchTab(0);
                return;
            }
            bundle.putInt("type", 0);
            bundle.putString("sprice", buyPrice);
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            startScreen(TradeCommonStock.class, bundle);
        }
    }

    // Opens the sell screen that fits the stock's market after its order was cancelled
    private void cancelAndSell(String code, String marketFlag, String account) {
        // Follows the same market-type routing as cancelAndBuy, but uses type, screenId and tab 1
        // instead of 0. It never passes a price, so its default branch matches its 2 to 5 branch.
        Bundle bundle = new Bundle();
        Resources resources = getActivity().getResources();
        int marketType = MarketUtil.getMarketType(marketFlag);
        if (marketType == 17) {
            if (!AppConfig.isShanghaiHkSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u6caa\u6e2f\u901a\u4ea4\u6613");
                return;
            }
            bundle.putString("codes", code);
            bundle.putString("saccount", account);
            bundle.putInt("type", 1);
            bundle.putInt("sh_sz_type", 0);
            startScreen(GgtEntrust.class, bundle);
        } else if (marketType == 21) {
            if (!AppConfig.isShenzhenHkSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u6df1\u6e2f\u901a\u4ea4\u6613");
                return;
            }
            bundle.putString("codes", code);
            bundle.putString("saccount", account);
            bundle.putInt("type", 1);
            bundle.putInt("sh_sz_type", 1);
            startScreen(GgtEntrust.class, bundle);
        } else if (marketType >= 2 && marketType <= 5) {
            if (getActivity() instanceof StructuredFundCommonActivity) {
                StructuredFundCommonActivity activity = (StructuredFundCommonActivity) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(1);
                return;
            }
            if (getActivity() instanceof TradeCommonStock) {
                TradeCommonStock activity = (TradeCommonStock) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(1);
                return;
            }
            bundle.putInt("type", 1);
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            startScreen(TradeCommonStock.class, bundle);
        } else if (marketType == 9 || marketType == 10) {
            if (!AppConfig.isThreeBoardSupported()) {
                showTip("\u73b0\u6709\u4ea4\u6613\u529f\u80fd\u6682\u4e0d\u652f\u6301\u65b0\u4e09\u677f\u4ea4\u6613");
                return;
            }
            // As in the buy path, only id_Mark and mark_type differ between the two entry paths,
            // here with screenId 1.
            if (AppConfig.isNewThreeBoardEntrust()) {
                bundle.putInt("screenId", 1);
                bundle.putInt("id_Mark", 22032);
                bundle.putInt("mark_type", 9);
                bundle.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMC));
                bundle.putString("scode", code);
                bundle.putString("saccount", account);
                startScreen(ThreeTradeFragmentActivity.class, bundle);
                return;
            }
            bundle.putInt("screenId", 1);
            bundle.putInt("id_Mark", 11146);
            bundle.putInt("mark_type", 2);
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            bundle.putString("name_Mark", resources.getString(R.string.ThreeTradeMenu_XJMC));
            startScreen(ThreeTradeFragmentActivity.class, bundle);
        } else {
            // Same as the 2 to 5 branch: no price is set on the reused host or put in the bundle.
            if (getActivity() instanceof StructuredFundCommonActivity) {
                StructuredFundCommonActivity activity = (StructuredFundCommonActivity) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(1);
                return;
            }
            if (getActivity() instanceof TradeCommonStock) {
                TradeCommonStock activity = (TradeCommonStock) getActivity();
                activity.stockCode = code;
                activity.account = account;
                activity.switchTab(1);
                return;
            }
            bundle.putInt("type", 1);
            bundle.putString("scode", code);
            bundle.putString("saccount", account);
            startScreen(TradeCommonStock.class, bundle);
        }
    }
}
