/*
 * Runs a screen for a buy or sell order with a named counterparty. The user enters a six-digit
 * code, a contract number, the counterparty seat and shareholder account, a quantity and a price,
 * and confirming sends request 12526. A complete code sends lookup 11102, whose reply selects the
 * account, fills the name and, unless isSpecialMarket is set, a default price; the reply then
 * starts quote requests 2939/2940, which fill a three-level order book and the latest, high and
 * low prices. PollingThread shares flags and tick counters with the UI code: it repeats the quote
 * request and sends a delayed available-quantity query (12124) after price edits. pendingRequestId
 * holds the last trade request sent, so network errors, timeouts and the back key can show a
 * matching message.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.BatchResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.QuoteRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.MessageParser;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MoneyUtil;

import java.util.ArrayList;

/**
 * entrustType from the intent picks buy (8) or sell for every request built here; the
 * appropriateness callbacks showMessage, onClose and onPass and the header callbacks are
 * implemented on the activity itself.
 */
public class OrderWithEachOtherEntrustNew extends DelegateBaseActivity
                implements AppropriatenessController.TradeStatusListener, DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener{
    private DzhHeader header;
    private TextView stockAccountText, xiweiText;
    private LinearLayout selfLayout, zjRow, zgRow, zdRow,buy1Row, buy2Row, buy3Row, sell1Row, sell2Row, sell3Row;
    TextView tradeModeText,dealModeText,xyText, zjText, zgText, zdText;
    TextView buy1PriceText, buy1NumText, buy2PriceText, buy2NumText, buy3PriceText, buy3NumText;
    TextView sell1PriceText, sell1NumText, sell2PriceText, sell2NumText, sell3PriceText, sell3NumText;
    TextView stockNameText;
    EditText stockCodeEdit, quantityEdit,counterpartySeatEdit, counterpartyAccountEdit, contractNoEdit;
    EditText priceEdit;
    EditText availableCountEdit;
    Button operateBtn, clearBtn;
    DropDownEditTextView accountSpinner;
    private ImageView numReduceBtn, numAddBtn, priceReduceBtn, priceAddBtn;
    private LinearLayout availableCountLayout;
    private TextView availableCountNameText;
    /**
     * Rows built from the 11154 reply, three columns each: the 1021, 1019 and 1059 values. It
     * stays null until that reply arrives with at least one row, and updateAccountInfo does
     * nothing while it is null.
     */
    String[][] stockAccounts;
    /**
     * Row of TradeData.accounts at the spinner position, fetched again before each quantity query,
     * check or submit.
     */
    String[] selectedRow;
    /**
     * Previous close as the raw integer from the 2939 packet, in units of one part in
     * 10^priceDigits; every quote price is compared with it to pick a colour.
     */
    int prevClosePrice;
    String latestPrice;
    private final int defaultKind = 1;
    private String stockName;
    /**
     * Field 1021 from the 11102 reply; queryStockDetail reads it to decide whether the quote code
     * gets the "SO" prefix, so it must be set before quotes are requested.
     */
    private String marketCode;
    /**
     * Created in initFromIntent and set to null in onDestroy; the code watcher and several callers
     * write its flags directly.
     */
    PollingThread pollThread;
    private TradeRequest initRequest;
    String stockCode ="";
    private String orderPrice = "";
    private static final String MIN_PRICE = "0.01";
    private TextView operateNumText;
    /**
     * Decimal places of the quote feed, read from the 2939 packet; formatPrice uses it to place
     * the point in raw integer prices.
     */
    int priceDigits;
    private String initialCode = null, initialAccount = null;
    /**
     * The polling loop runs while this is false; it is cleared when the thread starts and set
     * again in onDestroy.
     */
    boolean threadStopped = true;
    int entrustType;// 8=买入；9=卖出
    String actionName = "";
    /**
     * 11102, 12124 or 12526 while that trade request is in flight, -1 otherwise; only those three
     * senders set it, so replies to other requests leave nothing for the error handlers to report.
     */
    private int pendingRequestId = -1;
    /**
     * Step for the price buttons: 3 gives 0.001 and any other value 0.01. It comes from field 3801
     * normally, or from priceDigits when isSpecialMarket is set.
     */
    int priceDecimals = 2;
    BatchRequest batchRequest;
    private String reserveText = "",reserveTextSecond = "";
    /**
     * False until a 2939 packet is parsed for the current code; it decides whether the next quote
     * request also asks for 2939.
     */
    boolean detailLoaded = false;
    /**
     * Set only when the broker id matches in initFromIntent; it moves the price-step source and
     * the automatic price fill from the 11102 reply to the quote replies.
     */
    private boolean isSpecialMarket = false;
    /**
     * True until one automatic price has been written for the current code; the code watcher sets
     * it back to true whenever the code is incomplete.
     */
    boolean priceAutoFill = true;

    /**
     * Binds the views, wires the listeners, reads the intent, clears the form, applies any code
     * passed in, and finally requests the account list (11154) that fills stockAccounts.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.order_eachother_layout_new);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        stockNameText = (TextView) findViewById(R.id.stock_name_text);
        accountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
        availableCountEdit = (EditText) findViewById(R.id.et_ava_count);
        availableCountNameText = (TextView) findViewById(R.id.tv_ava_count_name);
        availableCountLayout = (LinearLayout) findViewById(R.id.ll_ava_count);
        stockCodeEdit = (EditText) findViewById(R.id.stock_code_et);
        tradeModeText = (TextView) findViewById(R.id.tv_zrfs);
        dealModeText = (TextView) findViewById(R.id.tv_cj);
        quantityEdit = (EditText) findViewById(R.id.stock_operate_et);
        priceEdit = (EditText) findViewById(R.id.price_et);
        numReduceBtn = (ImageView) findViewById(R.id.num_reduce_btn);
        numAddBtn = (ImageView) findViewById(R.id.num_add_btn);
        priceReduceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
        priceAddBtn = (ImageView) findViewById(R.id.price_add_btn);
        contractNoEdit = (EditText) findViewById(R.id.contract_num_et);
        counterpartySeatEdit = (EditText) findViewById(R.id.other_xiwei_et);
        counterpartyAccountEdit = (EditText) findViewById(R.id.other_account_et);
        operateNumText = (TextView) findViewById(R.id.operate_num_text);
        operateBtn = (Button) findViewById(R.id.operate_btn);
        clearBtn = (Button) findViewById(R.id.clear_btn);
        xyText = (TextView) findViewById(R.id.tv_xy);
        zjText = (TextView) findViewById(R.id.tv_zj);
        zgText = (TextView) findViewById(R.id.tv_zg);
        zdText = (TextView) findViewById(R.id.tv_zd);
        buy1PriceText = (TextView) findViewById(R.id.tv_buy1_price);
        buy1NumText = (TextView) findViewById(R.id.tv_buy1_num);
        buy2PriceText = (TextView) findViewById(R.id.tv_buy2_price);
        buy2NumText = (TextView) findViewById(R.id.tv_buy2_num);
        buy3PriceText = (TextView) findViewById(R.id.tv_buy3_price);
        buy3NumText = (TextView) findViewById(R.id.tv_buy3_num);
        sell1PriceText = (TextView) findViewById(R.id.tv_sell1_price);
        sell1NumText = (TextView) findViewById(R.id.tv_sell1_num);
        sell2PriceText = (TextView) findViewById(R.id.tv_sell2_price);
        sell2NumText = (TextView) findViewById(R.id.tv_sell2_num);
        sell3PriceText = (TextView) findViewById(R.id.tv_sell3_price);
        sell3NumText = (TextView) findViewById(R.id.tv_sell3_num);
        zjRow = (LinearLayout) findViewById(R.id.ll_zj);
        zgRow = (LinearLayout) findViewById(R.id.ll_zg);
        zdRow = (LinearLayout) findViewById(R.id.ll_zd);
        buy1Row = (LinearLayout) findViewById(R.id.ll_buy1);
        buy2Row = (LinearLayout) findViewById(R.id.ll_buy2);
        buy3Row = (LinearLayout) findViewById(R.id.ll_buy3);
        sell1Row = (LinearLayout) findViewById(R.id.ll_sell1);
        sell2Row = (LinearLayout) findViewById(R.id.ll_sell2);
        sell3Row = (LinearLayout) findViewById(R.id.ll_sell3);
        stockAccountText = (TextView) findViewById(R.id.tv_stockAccount);
        xiweiText = (TextView) findViewById(R.id.tv_xiwei);
        selfLayout = (LinearLayout) findViewById(R.id.linear_self);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearInputs();
            }
        });
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String current, int selectedIndex) {
                updateAccountInfo(selectedIndex);
            }
        });
        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The price is not required here; an empty price goes out as an empty 1041 value
                // in submitOrder.
                if (stockCodeEdit.getText().length() == 0 ||
                        contractNoEdit.getText().length() == 0 ||
                        quantityEdit.getText().length() == 0 ||
                        counterpartySeatEdit.getText().length() == 0 ||
                        counterpartyAccountEdit.getText().length() == 0) {
                    showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
                    return;
                }

                // Shorter codes are rejected here; the length filter set below already stops
                // longer ones.
                if (stockCodeEdit.getText().length() != 6) {
                    showShortToast("　　股票代码须为完整 6 位。");
                    return;
                }
                // 弹窗提示信息
                DialogModel message = DialogModel.create();
                message.add("股东账号:", accountSpinner.getCurrentItem());
                message.add("股票名称:", stockNameText.getText().toString());
                message.add("股票代码:", stockCodeEdit.getText().toString());
                message.add("委托数量:", quantityEdit.getText().toString());
                message.add("委托价格:", priceEdit.getText().toString());
                message.add("成交约定号:", contractNoEdit.getText().toString());
                message.add("对方席位号:", counterpartySeatEdit.getText().toString());
                message.add("对方股东号:", counterpartyAccountEdit.getText().toString());
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(actionName + "确认");
                dialog.setTableData(message.getTableList());
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public void onListener() {
                        // Only buys go through the appropriateness check, and only when it is
                        // enabled. The controller is reset first, and this screen is passed as
                        // both context and listener, so the result comes back through onPass,
                        // onClose or showMessage. Sells, and buys with the check off, submit at
                        // once with no auth code.
                        if (entrustType == 8 && AppConfig.isAppropriatenessEnabled()) {
                            // 适当性检测
                            selectedRow = getSelectedRow();
                            AppropriatenessController.getInstance().reset();
                            AppropriatenessController.getInstance().startTrade(OrderWithEachOtherEntrustNew.this,OrderWithEachOtherEntrustNew.this,stockCodeEdit.getText().toString(),selectedRow[0],selectedRow[1],"11","28","0");
                        } else {
                            submitOrder(null);
                        }
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), null);
                dialog.showDialog(OrderWithEachOtherEntrustNew.this);
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            // While priceAutoFill is true, any non-empty price with a loaded name asks for the
            // available quantity at once; the automatic fill itself takes this branch, because the
            // flag is cleared only after setText. After that, only buy screens react: each edit
            // resets queryTicks and sets queryPending, so PollingThread calls queryMaxCount four
            // 500 ms ticks after the last keystroke.
            @Override
            public void afterTextChanged(Editable s) {
                // priceEdit的内容改变时，查询可委托数量
                if (priceAutoFill && s.length() > 0 && stockNameText.getText().toString().length() > 0) {
                    queryMaxCount();
                    return;
                }
                if (entrustType == 8 && s.length() > 0 && stockNameText.getText().toString().length() > 0) {
                    pollThread.queryTicks = 0;
                    pollThread.queryPending = true;
                }
            }
        });
        // Steps the quantity down one lot: 1000 for codes starting 83, 43, 82 or 87, and 100 for
        // others. It subtracts only when at least one lot remains, so with a 1000 lot 1500 becomes
        // 500 and 500 stays 500. It needs a full code and a loaded name.
        numReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (quantityEdit.getText().toString() == null || quantityEdit.getText().toString().equals("")) {
                    return;
                }
                int intOpertionNumber = MoneyUtil.parseInt(quantityEdit
                        .getText().toString());
                // 窗口减少数量操作
                if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                    if (intOpertionNumber >= 1000) {
                        quantityEdit.setText("" + (intOpertionNumber - 1000));
                        return;
                    }
                } else {
                    if (intOpertionNumber >= 100) {
                        quantityEdit.setText("" + (intOpertionNumber - 100));
                        return;
                    }
                }
            }
        });
        // An empty quantity starts at one lot (1000 or 100, using the same prefixes as the minus
        // button). Otherwise one lot is added, e.g. 300 becomes 400 for a 100 lot.
        numAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (quantityEdit.getText().toString() == null || quantityEdit.getText().toString().equals("")) {
                    if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                        quantityEdit.setText("1000");
                    } else {
                        quantityEdit.setText("100");
                    }
                    return;
                }
                int intOpertionNumber = MoneyUtil.parseInt(quantityEdit
                        .getText().toString());
                if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                    quantityEdit.setText("" + (intOpertionNumber + 1000));
                } else {
                    quantityEdit.setText("" + (intOpertionNumber + 100));
                }
            }
        });
        // Subtracts one step and formats to the same number of places, e.g. 10.00 becomes 9.99
        // with priceDecimals 2, and 1.000 becomes 0.999 with 3. Prices of zero or below are left
        // unchanged. Each setText fires the price watcher.
        priceReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals("")) {
                    // 窗口委托价格操作-
                    double scratio = MoneyUtil.parseDouble(priceEdit
                            .getText().toString());
                    if (scratio > 0) {
                        switch (priceDecimals) {
                            case 3:
                                priceEdit.setText(MoneyUtil.format(scratio - 0.001, "0.000"));
                                break;
                            case 2:
                            default:
                                priceEdit.setText(MoneyUtil.format(scratio - 0.01, "0.00"));
                                break;
                        }
                    }
                }
            }
        });
        // An empty price starts at MIN_PRICE. Otherwise one step is added, 0.001 when
        // priceDecimals is 3 and 0.01 for any other value, and the format pattern rounds away
        // float noise.
        priceAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                    priceEdit.setText(MIN_PRICE);
                } else {
                    // 窗口委托价格操作+
                    double scratio = MoneyUtil.parseDouble(priceEdit
                            .getText().toString());
                    switch (priceDecimals) {
                        case 3:
                            priceEdit.setText(MoneyUtil.format(scratio + 0.001, "0.000"));
                            break;
                        case 2:
                        default:
                            priceEdit.setText(MoneyUtil.format(scratio + 0.01, "0.00"));
                            break;
                    }
                }
            }
        });
        // With the cap at six characters, the watcher below sees length 6 only for a complete
        // code.
        stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete code starts the lookup chain and hides the keyboard. Any other
                // length, including the empty text from clearInputs, wipes every value for the
                // stock, sets the quote labels to a gray "--", sets priceAutoFill back to true for
                // a fresh default price, clears detailLoaded so 2939 is asked for again, and
                // clears submitPending so polling stops.
                if (s.length() == 6) {
                    stockCode = s.toString();
                    queryStockAccount();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(stockCodeEdit.getWindowToken(), 0);
                } else {
                    stockCode = "";
                    stockNameText.setText("");
                    priceEdit.setText("");
                    quantityEdit.setText("");
                    detailLoaded = false;
                    latestPrice = null;
                    priceDigits = 0;
                    prevClosePrice = 0;
                    availableCountEdit.setText("");
                    priceAutoFill = true;
                    pollThread.submitPending = false;
                    tradeModeText.setText("");
                    dealModeText.setText("");
                    zjText.setText("--");
                    zjText.setTextColor(Color.GRAY);
                    xyText.setText("--");
                    xyText.setTextColor(Color.GRAY);
                    zgText.setText("--");
                    zgText.setTextColor(Color.GRAY);
                    zdText.setText("--");
                    zdText.setTextColor(Color.GRAY);
                    buy1PriceText.setText("--");buy1PriceText.setTextColor(Color.GRAY);buy1NumText.setText("--");
                    buy2PriceText.setText("--");buy2PriceText.setTextColor(Color.GRAY);buy2NumText.setText("--");
                    buy3PriceText.setText("--");buy3PriceText.setTextColor(Color.GRAY);buy3NumText.setText("--");
                    sell1PriceText.setText("--");sell1PriceText.setTextColor(Color.GRAY);sell1NumText.setText("--");
                    sell2PriceText.setText("--");sell2PriceText.setTextColor(Color.GRAY);sell2NumText.setText("--");
                    sell3PriceText.setText("--");sell3PriceText.setTextColor(Color.GRAY);sell3NumText.setText("--");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping a quote row copies its price into the order price unless the row still shows the
        // "--" placeholder; this and the eight listeners below follow the same rule, and each copy
        // fires the price watcher.
        zjRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(zjText.getText().toString()) && !"--".equals(zjText.getText().toString())){
                    priceEdit.setText(zjText.getText().toString());
                }
            }
        });
        zgRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(zgText.getText().toString()) && !"--".equals(zgText.getText().toString())){
                    priceEdit.setText(zgText.getText().toString());
                }
            }
        });
        zdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(zdText.getText().toString()) && !"--".equals(zdText.getText().toString())){
                    priceEdit.setText(zdText.getText().toString());
                }
            }
        });
        buy1Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy1PriceText.getText().toString()) && !"--".equals(buy1PriceText.getText().toString())){
                    priceEdit.setText(buy1PriceText.getText().toString());
                }
            }
        });
        buy2Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy2PriceText.getText().toString()) && !"--".equals(buy2PriceText.getText().toString())){
                    priceEdit.setText(buy2PriceText.getText().toString());
                }
            }
        });
        buy3Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(buy3PriceText.getText().toString()) && !"--".equals(buy3PriceText.getText().toString())){
                    priceEdit.setText(buy3PriceText.getText().toString());
                }
            }
        });
        sell1Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell1PriceText.getText().toString()) && !"--".equals(sell1PriceText.getText().toString())){
                    priceEdit.setText(sell1PriceText.getText().toString());
                }
            }
        });
        sell2Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell2PriceText.getText().toString()) && !"--".equals(sell2PriceText.getText().toString())){
                    priceEdit.setText(sell2PriceText.getText().toString());
                }
            }
        });
        sell3Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sell3PriceText.getText().toString()) && !"--".equals(sell3PriceText.getText().toString())){
                    priceEdit.setText(sell3PriceText.getText().toString());
                }
            }
        });
        // initFromIntent must run before clearInputs: emptying the code field runs the watcher's
        // reset branch, which writes pollThread.submitPending and needs the thread object to
        // exist.
        initFromIntent();
        clearInputs();
        // The code passed in is set once the intent is read and the inputs are cleared.
        if (initialCode != null) {
            stockCodeEdit.setText(initialCode);
            stockCode = initialCode;
            queryStockAccount();
        }
        //初始化加载设置 股东账号
        RequestBuilder stockAccountRequest = TradeData.createRequest("11154");
        RequestPacket[] ask = new RequestPacket[1];
        ask[0] = new RequestPacket(stockAccountRequest.build());
        // initRequest is kept so handleResponse can match this reply by identity.
        initRequest = new TradeRequest(ask);
        registRequestListener(initRequest);
        sendRequest(initRequest);
    }

    /**
     * When appropriateness checking is enabled and the controller is busy with this screen as its
     * listener, resuming lets the controller go on with proceedNext.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.isAppropriatenessEnabled()
                && AppropriatenessController.getInstance().isListener(this)
                && AppropriatenessController.getInstance().busy) {
            AppropriatenessController.getInstance().proceedNext();
        }
    }

    /**
     * Reads screenId, scode, saccount and name from the extras, which must be present because
     * bundle is used directly. It starts the polling thread and labels the screen: 8 is a buy, and
     * any other value is labelled a sell. The available-count row is shown only for 8 or 9.
     */
    private void initFromIntent() {
        if (AppConfig.getBrokerId() == 8661) {
            isSpecialMarket = true;
        }
        pollThread = new PollingThread();
        // threadStopped starts true, so the first call starts the loop and clears the flag that
        // keeps it running.
        if (threadStopped) {
            pollThread.start();
            threadStopped = false;
        }
        Bundle bundle = getIntent().getExtras();
        entrustType = bundle.getInt("screenId");
        initialCode = bundle.getString("scode");
        initialAccount = bundle.getString("saccount");
        stockName = bundle.getString("name");
        actionName = entrustType == 8 ? "买入" : "卖出";
        operateNumText.setText(actionName+"数量");

        header.setup(this, this);
        ArrayList<String> accounts = new ArrayList<String>();
        if (TradeData.accounts != null) {
            for (int i = 0; i < TradeData.accounts.length; i++) {
                // Spinner positions line up with TradeData.accounts rows, which getSelectedRow relies
                // on.
                accounts.add(TradeData.getMarketName(TradeData.accounts[i][0]) + " " + TradeData.accounts[i][1]);
            }
        }
        accountSpinner.setVisibility(View.VISIBLE);
        accountSpinner.setEditable(false);
        // Index 0 is selected at first; a later 11102 reply may move the selection to an account
        // in the stock's market.
        accountSpinner.setData(accounts, 0, true);

        if (actionName != null) {
            operateBtn.setText(actionName);
        }
        if (entrustType == 8) {
            operateBtn.setBackgroundResource(R.drawable.wt_button_buy);
        } else {
            operateBtn.setBackgroundResource(R.drawable.wt_button_sell);
        }

        if (entrustType == 8){
            availableCountLayout.setVisibility(View.VISIBLE);
            availableCountNameText.setText("可买数量");
        } else if (entrustType == 9){
            availableCountLayout.setVisibility(View.VISIBLE);
            availableCountNameText.setText("可卖数量");
        }
        // 股东代码和席位层隐藏
        if (AppConfig.getBrokerId() == 8650) {
            selfLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tip if there is one and clears the form either way, so the code and counterparty
     * fields are emptied whatever the check reported.
     */
    @Override
    public final void showMessage(String tip) {
        if (tip != null) {
            promptTrade(tip);
        }
        clearInputs();
    }

    /**
     * Only a prompt is shown here; the form keeps its values.
     */
    @Override
    public final void onClose() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * The code received here goes out in field 6225 of the order.
     */
    @Override
    public final void onPass(String code) {
        submitOrder(code);
    }

    /**
     * Shows the shareholder account and seat for the selected spinner account by finding the 11154
     * row with equal columns 0 and 1. Only accounts whose column 0 is "9" or "10" can match; any
     * other account, or no matching row, shows "--". selectedIndex must be a valid row of
     * TradeData.accounts.
     */
    private void updateAccountInfo(int selectedIndex) {
        if (TradeData.accounts == null || stockAccounts == null
                || stockAccounts.length <= 0) {
            return;
        }
        boolean hasAccount = false;
        for (int i = 0; i < stockAccounts.length; i++) {
            if ((TradeData.accounts[selectedIndex][0].equals("9") || TradeData.accounts[selectedIndex][0].equals("10"))
                    && stockAccounts[i][0].equals(TradeData.accounts[selectedIndex][0])
                    && stockAccounts[i][1].equals(TradeData.accounts[selectedIndex][1])) {
                stockAccountText.setText(stockAccounts[i][1]);
                xiweiText.setText(stockAccounts[i][2]);
                hasAccount = true;
                break;
            }
        }
        if (!hasAccount) {
            stockAccountText.setText("--");
            xiweiText.setText("--");
        }
    }
    /**
     * Clears the code and the three counterparty fields. Quantity, price and the quote labels are
     * reset as well, because emptying the code runs the watcher's reset branch.
     */
    final void clearInputs() {
        stockCodeEdit.setText("");
        counterpartySeatEdit.setText("");
        counterpartyAccountEdit.setText("");
        contractNoEdit.setText("");
    }

    /**
     * Returns the TradeData.accounts row at the spinner position. Column 0 is sent as 1021 and column 1
     * as 1019. An empty table yields three empty strings so callers can still index.
     */
    final String[] getSelectedRow() {
        int index = accountSpinner.getSelectedItemPosition();
        if (TradeData.accounts.length == 0) {
            return new String[] {"", "", ""};
        }
        String[] row = TradeData.accounts[index];
        return row;
    }

    private TradeRequest accountRequest = null;
    private TradeRequest submitRequest = null;

    /**
     * 查询股票对应的市场信息请求(11102接口)
     */
    public final void queryStockAccount() {
        if (stockCode == null) {
            return;
        }
        // Recorded so netException and handleTimeout can choose a message; handleResponse sets it
        // back to -1 on any reply.
        pendingRequestId = 11102;
        RequestBuilder stockAccountRequest = TradeData.createRequest("11102").put("1003", "0").put("1036", stockCode);
        RequestPacket[] ask = new RequestPacket[1];
        ask[0] = new RequestPacket(stockAccountRequest.build());
        accountRequest = new TradeRequest(ask);
        // handleResponse matches the reply against accountRequest by identity, so after a newer
        // lookup the older one's reply no longer enters that branch.
        registRequestListener(accountRequest);
        sendRequest(accountRequest, false);
    }

    /**
     * 查询股票摆盘数据
     */
    public final void queryStockDetail() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        String code = stockCode;
        if (code == null) return;
        // Runs only once a name is shown, which happens on the 11102 reply that also sets
        // marketCode.
        if (stockNameText.getText().toString().equals(""))
            return;
        // Market codes 9 and 10 get an "SO" prefix on the code sent to the quote service.
        if (marketCode.trim().equals("9") || marketCode.trim().equals("10")) {
            code = "SO" + code;
        }
        QuoteRequest[] ask;
        // The first request after a code change asks for both the static packet (2939) and the
        // dynamic one (2940); once 2939 is parsed, later polls ask only for 2940.
        if (!detailLoaded) {
            ask = new QuoteRequest[2];
            ask[0] = new QuoteRequest(2939);
            ask[0].setCode(code);
            ask[1] = new QuoteRequest(2940);
            ask[1].setCode(code);
        } else {
            ask = new QuoteRequest[1];
            ask[0] = new QuoteRequest(2940);
            ask[0].setCode(code);
        }
        batchRequest = new BatchRequest(ask);
        registRequestListener(batchRequest);
        sendRequest(batchRequest, false);
        // Resetting submitTicks makes the next automatic refresh come ten ticks (about five
        // seconds) later. The local copy keeps a pollThread set to null by onDestroy from being
        // dereferenced.
        PollingThread poller = pollThread;
        if (poller != null) poller.submitTicks = 0;
    }

    private TradeRequest priceRequest;

    /**
     * Asks 12124 for the available quantity at the current price for the selected account: 78 goes
     * in field 1026 for buys and 79 for sells, and other screen ids send nothing. queryPending is
     * cleared first, so a query scheduled by the price watcher fires only once.
     */
    public final void queryMaxCount() {
        selectedRow = getSelectedRow();
        if (stockCode == null || (stockCode != null && stockCode.length() != 6)) {
            return;
        }
        if (selectedRow == null) {
            return;
        }
        pendingRequestId = 12124;
        PollingThread poller = pollThread;
        if (poller != null) poller.queryPending = false;
        String price = "";
        if (priceEdit.getText().toString().length() > 0) {
            price = priceEdit.getText().toString();
        }
        String zxbj;
        if (entrustType == 8) {
            zxbj = "78";
        } else if (entrustType == 9) {
            zxbj = "79";
        } else {
            return;
        }
        RequestBuilder request = TradeData.createRequest("12124")
                .put("1026", zxbj).put("1021", selectedRow[0])
                .put("1019", selectedRow[1])
                .put("1036", stockCode)
                .put("1041", price);
        RequestPacket[] ask = new RequestPacket[1];
        ask[0] = new RequestPacket(request.build());
        priceRequest = new TradeRequest(ask);
        registRequestListener(priceRequest);
        sendRequest(priceRequest, false);
    }

    /**
     * Sends 12526 with the form values and the spinner account: 89 in field 1026 for buys, 90 for
     * sells, and empty for other screen ids. The form is cleared right after sending, and
     * pendingRequestId stays 12526 until a reply, error or timeout, which the back key checks.
     */
    public final void submitOrder(String authCode) {
        pendingRequestId = 12526;
        selectedRow = getSelectedRow();
        String stockCodeStr = stockCodeEdit.getText().toString();
        String priceStr = priceEdit.getText().toString();
        String amountStr = quantityEdit.getText().toString();
        String entrustBSStr = "";
        switch (entrustType) {
            case 8:
                entrustBSStr = "89";
                break;
            case 9:
                entrustBSStr = "90";
                break;
            default:
                break;
        }
        String fundAccount = selectedRow[0];
        String accountCode = selectedRow[1];
        String entrustBS = entrustBSStr;
        String stockCode = stockCodeStr;
        String entrustPrice = priceStr;
        String entrustAmount = amountStr;
        // 对方席位号
        String xiwei = counterpartySeatEdit.getText().toString();
        // 成交约定号
        String dealAboutCode = contractNoEdit.getText().toString();
        // 对方股东代码
        String otherAccount = counterpartyAccountEdit.getText().toString();
        RequestBuilder request = TradeData.createRequest("12526")// 12526 对手方委托提交请求
                .put("1026", entrustBS).put("1021", fundAccount).put("1019", accountCode).put("1036", stockCode) // 股票代码
                .put("1041", entrustPrice).put("1040", entrustAmount)
                .put("1059", xiwei)// 对方席位号
                .put("1347", dealAboutCode).put("2324", otherAccount).put("2325", "").put("1024", "");
        // authCode is null for sells and when the check is off; field 6225 is then left out
        // entirely.
        if (authCode != null) {
            request.put("6225", authCode);
        }
        RequestPacket[] ask = new RequestPacket[1];
        ask[0] = new RequestPacket(request.build());
        submitRequest = new TradeRequest(ask);
        registRequestListener(submitRequest);
        sendRequest(submitRequest, true);
        clearInputs();
    }

    /**
     * Routes replies: quote batches by item type (2939 static, 2940 dynamic), and trade replies by
     * identity with the stored request fields. pendingRequestId is cleared first on every reply,
     * before any validity check.
     */
    @Override
    public void handleResponse(BaseRequest aRequest, BaseResponse aResponse) {
        pendingRequestId = -1;
        super.handleResponse(aRequest, aResponse);
        if (aResponse == null) {
            return;
        }
        // 获取股票名称
        if (aResponse instanceof BatchResponse) {
            BatchResponse.BatchResponseItem e = ((BatchResponse) aResponse).item;
            if (e != null) {
                // 静态-扩展市场行情数据
                if (e.type == 2939) {
                    // Fields are read in packet order and most are skipped, so each read must stay
                    // in place even when its value is unused. priceDigits and prevClosePrice set
                    // here are needed before 2940 prices can be formatted and coloured.
                    byte[] b = e.data;
                    if (b != null && b.length > 0) {
                        PacketReader reader2 = new PacketReader(b);
                        reader2.readString();
                        String stockName = reader2.readString();
                        reader2.readByte();
                        priceDigits = reader2.readByte();
                        reader2.readShort();
                        prevClosePrice = reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readByte();
                        reader2.readInt();
                        int amount = reader2.readByte();
                        int instId = reader2.readShort();
                        reader2.readInt();
                        reader2.readString();
                        reader2.readShort();
                        int VolRate = reader2.readByte();
                        reader2.close();
                        // The byte read into amount picks the tier label for 1 to 3; any other
                        // value leaves the previous text.
                        if (amount==1){
                            dealModeText.setText("基础层");
                        } else if (amount==2){
                            dealModeText.setText("创新层");
                        } else if (amount==3){
                            if (AppConfig.showBeijingExchangeName()) {
                                dealModeText.setText("北交所");
                            }else {
                                dealModeText.setText("精选层");
                            }
                        }
                        // The byte read into VolRate maps to a trading-mode label; values outside
                        // the five listed keep the previous text.
                        if (VolRate==84){
                            tradeModeText.setText("协议");
                        } else if (VolRate==77){
                            tradeModeText.setText("做市");
                        } else if (VolRate==66){
                            tradeModeText.setText("集合竞价+连续竞价");
                        } else if (VolRate==67){
                            tradeModeText.setText("集合竞价");
                        } else if (VolRate==48){
                            tradeModeText.setText("其他");
                        }
                        // Bit 13 of the short read into instId sets the flag label: 0x2000 shows 是
                        // and 0x0000 shows 否.
                        if (((instId>>>13) & 0x0001) == 1){
                            xyText.setText("是");
                        } else {
                            xyText.setText("否");
                        }
                        stockNameText.setText(stockName);
                        // In isSpecialMarket mode the price step follows the quote feed's decimal
                        // places instead of field 3801.
                        if (isSpecialMarket) {
                            priceDecimals = priceDigits;
                        }
                        detailLoaded = true;
                    }
                    return;
                }
                // 动态-扩展市场行情数据
                if (e.type == 2940) {
                    byte[] b = e.data;
                    if (b != null && b.length > 0) {
                        PacketReader reader2 = new PacketReader(b);
                        // When entrustMode is 1, three extra ints come before the order book and
                        // are skipped below to keep the reads aligned.
                        int entrustMode = reader2.readByte();
                        int currentPrice = reader2.readInt();
                        reader2.readInt();
                        int highPrice = reader2.readInt();
                        int lowPrice = reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        reader2.readInt();
                        if (entrustMode == 1) {
                            reader2.readInt();
                            reader2.readInt();
                            reader2.readInt();
                        }
                        reader2.readShort();
                        // nGrade counts every level on both sides. The code treats the first half
                        // as sells, with sell 1 at index nGrade/2 - 1 and counting down, and the
                        // second half as buys, with buy 1 at nGrade/2. With nGrade 10: sell1 is
                        // index 4, sell3 index 2, buy1 index 5 and buy3 index 7.
                        int nGrade = reader2.readShort();

                        String priceStr[] = new String[nGrade];
                        String numStr[] = new String[nGrade];
                        int priceColor[] = new int[nGrade];
                        for (int i = 0; i < nGrade; i++) {
                            int price = reader2.readInt();
                            int count = reader2.readInt();
                            priceStr[i] = formatPrice(price, priceDigits);
                            numStr[i] = String.valueOf(count);
                            priceColor[i] = getPriceColor(price, prevClosePrice);
                        }
                        reader2.close();
                        if (stockCode == null) {
                            return;
                        }
                        String buy1Price = "";
                        String sell1Price = "";
                        // Only the three nearest levels on each side have views, so higher i
                        // values fall through the switch. With nGrade below 6, the rows not
                        // written keep their last text.
                        for (int i = 0; i < nGrade/2; i++) {
                            switch (i) {
                                case 0:
                                    sell1PriceText.setText(priceStr[nGrade/2 - i - 1]);
                                    sell1NumText.setText(numStr[nGrade/2 - i - 1]);
                                    sell1PriceText.setTextColor(priceColor[nGrade/2 - i - 1]);
                                    buy1PriceText.setText(priceStr[nGrade/2 + i]);
                                    buy1NumText.setText(numStr[nGrade/2 + i]);
                                    buy1PriceText.setTextColor(priceColor[i + nGrade/2]);
                                    buy1Price = priceStr[nGrade/2 + i];
                                    sell1Price = priceStr[nGrade/2 - i - 1];
                                    break;
                                case 1:
                                    sell2PriceText.setText(priceStr[nGrade/2 - i - 1]); sell2NumText.setText(numStr[nGrade/2 - i - 1]); sell2PriceText.setTextColor(priceColor[nGrade/2 - i - 1]);
                                    buy2PriceText.setText(priceStr[nGrade/2 + i]); buy2NumText.setText(numStr[nGrade/2 + i]);buy2PriceText.setTextColor(priceColor[i + nGrade/2]);
                                    break;
                                case 2:
                                    sell3PriceText.setText(priceStr[nGrade/2 - i - 1]); sell3NumText.setText(numStr[nGrade/2 - i - 1]); sell3PriceText.setTextColor(priceColor[nGrade/2 - i - 1]);
                                    buy3PriceText.setText(priceStr[nGrade/2 + i]); buy3NumText.setText(numStr[nGrade/2 + i]); buy3PriceText.setTextColor(priceColor[i + nGrade/2]);
                                    break;
                            }
                        }
                        latestPrice = formatPrice(currentPrice, priceDigits);
                        zjText.setText(latestPrice);
                        zjText.setTextColor(getPriceColor(currentPrice, prevClosePrice));
                        zgText.setText(formatPrice(highPrice, priceDigits));
                        zgText.setTextColor(getPriceColor(highPrice, prevClosePrice));
                        zdText.setText(formatPrice(lowPrice, priceDigits));
                        zdText.setTextColor(getPriceColor(lowPrice, prevClosePrice));
                        // A price filled from the quotes happens once per stock, and only in
                        // isSpecialMarket mode with an empty price field; in the other mode the
                        // 11102 reply does the fill.
                        if (priceAutoFill == false) {
                            return;
                        }
                        if (isSpecialMarket == false || priceEdit.getText().toString().length() != 0) {
                        } else {
                            orderPrice = latestPrice;
                            // chooseQuotePrice gets the action name, buy 1 and sell 1 from this
                            // packet, the latest price, and the previous close formatted with
                            // priceDigits.
                            String autoPrice = TradeData.chooseQuotePrice(actionName, buy1Price, sell1Price, orderPrice, formatPrice(prevClosePrice, priceDigits));
                            priceEdit.setText(autoPrice);
                            priceAutoFill = false;
                        }
                        return;
                    }
                    return;
                }
            }
        }
        if (aResponse instanceof TradeResponse) {
            RequestPacket r = ((TradeResponse) aResponse).packet;
            // When the packet fails RequestPacket.isValid, no branch below runs.
            if (!RequestPacket.isValid(r, this)) {
                return;
            }
            if (aRequest == accountRequest) {//获取股票信息响应
                RequestBuilder result = RequestBuilder.parse(r.data);
                // The decoded text is kept so field 3801 can be read from it below.
                String res = MessageParser.decode(r.data);
                if (!result.isSuccess()) {
                    stockNameText.setText("");
                    return;
                }
                if (result.getRowCount() == 0) {
                    return;
                }
                // An empty 1036 in the first row ends handling without changing the name, price or
                // account.
                if (result.getValue(0, "1036").equals("")) {
                    return;
                }
                String seat = result.getValue(0, "1021");
                // With the market check on, an unsupported 1021 value shows a dialog that cannot
                // be cancelled; confirming it empties the code, which resets the screen through
                // the watcher.
                if (AppConfig.isMarketCheckEnabled()) {
                    // 判断交易所是否支持当前证券交易
                    boolean flag = Functions.isSupportedExchange(seat);
                    if (!flag) {
                        BaseDialog mdialog = new BaseDialog();
                        mdialog.contentText = "交易所不支持当前证券交易业务。";
                        mdialog.setConfirmButton("确定", new BaseDialog.ClickListener() {

                            @Override
                            public void onListener() {
                                stockCodeEdit.setText("");
                            }
                        });
                        mdialog.setCancelable(false);
                        mdialog.showDialog(this);
                        return;
                    }
                }
                // Picks the spinner row for the stock's market: the first TradeData.accounts row
                // with that market in column 0 and "1" in column 2 wins, and failing that, the
                // first row with that market. Inside the first loop, earlier matches without "1"
                // are selected along the way, so the last setData decides. An intent saccount that
                // equals some row's column 1 overrides both.
                int setIndex = -1;
                for (int i = 0, len = TradeData.accounts.length; i < len; i++) {
                    if (TradeData.accounts[i][0].equals(seat)) {
                        String posCode = TradeData.accounts[i][2];
                        if (posCode != null && posCode.equals("1")) {
                            setIndex = i;
                            break;
                        }
                        this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                    }
                }
                if (setIndex == -1) {
                    for (int i = 0, len = TradeData.accounts.length; i < len; i++) {
                        if (TradeData.accounts[i][0].equals(seat)) {
                            this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                } else {
                    this.accountSpinner.setData(this.accountSpinner.getDataList(), setIndex, true);
                }
                if (initialAccount != null && !initialAccount.equals("")) {
                    for (int i = 0; i < TradeData.accounts.length; i++) {
                        if (initialAccount.equals(TradeData.accounts[i][1])) {
                            this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                            break;
                        }
                    }
                }
                marketCode = result.getValue(0, "1021");
                stockNameText.setText(result.getValue(0, "1037"));
                // Outside isSpecialMarket mode the price step comes from field 3801, with 2 used
                // when it is missing or not an integer; e.g. "3" gives steps of 0.001.
                if (!isSpecialMarket) {
                    String l3801 = RequestBuilder.getValue(res, "3801");
                    int newPriceDecimals = 2;
                    if (l3801 != null) {
                        try {
                            newPriceDecimals = Integer.parseInt(l3801);
                        } catch (Exception e) {
                        }
                    }
                    priceDecimals = newPriceDecimals;
                    // When priceAutoFill is already false, handling ends here and the quote
                    // request and polling start below are skipped. They run on a reply that finds
                    // priceAutoFill true, and always in isSpecialMarket mode.
                    if (priceAutoFill == false) {
                        return;
                    }
                    if (priceEdit.getText().toString().length() != 0) {
                    } else {
                        // 填写涨停价格
                        String zhangtingPrice = TradeData.formatPrice(result.getValue(0, "1181"), newPriceDecimals);
                        String dieting = TradeData.formatPrice(result.getValue(0, "1178"), newPriceDecimals);
                        String zt = TradeData.normalizePrice(zhangtingPrice);
                        String dt = TradeData.normalizePrice(dieting);
                        orderPrice = zt;
                        String arrayBuyPrice = TradeData.formatPrice(result.getValue(0, "1156"), newPriceDecimals);
                        String arraySellPrice = TradeData.formatPrice(result.getValue(0, "1167"), newPriceDecimals);
                        String autoPrice = TradeData.chooseDefaultPrice(actionName, arrayBuyPrice, arraySellPrice, zt, dt);
                        priceEdit.setText(autoPrice);
                        priceAutoFill = false;
                    }
                }
                // Starts the quotes and sets submitPending, so PollingThread refreshes them every
                // ten ticks until the code changes.
                queryStockDetail();
                pollThread.submitTicks = 0;
                pollThread.submitPending = true;
            } else if (aRequest == initRequest) {
                RequestBuilder result = RequestBuilder.parse(r.data);
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                    return;
                } else {
                    int count = result.getRowCount();
                    if (count > 0) {
                        stockAccounts = new String[count][3];
                        for (int i = 0; i < count; i++) {
                            stockAccounts[i][0] = Functions.safeString(result.getValue(i, "1021"));
                            stockAccounts[i][1] = Functions.safeString(result.getValue(i, "1019"));
                            stockAccounts[i][2] = Functions.safeString(result.getValue(i, "1059"));
                        }
                        updateAccountInfo(accountSpinner.getSelectedItemPosition());
                    }
                    return;
                }
            } else if (aRequest == priceRequest) {//可委托数量响应
                RequestBuilder result = RequestBuilder.parse(r.data);
                if (!result.isSuccess()) {
                    return;
                } else {
                    // Shows field 1462 of the first row, or empty text when it is absent; a failed
                    // or empty reply leaves the old value.
                    if (result.getRowCount() > 0) {
                        String maxCount = result.getValueOrDefault(0, "1462", "");//可用数量
                        availableCountEdit.setText(maxCount);
                    }
                }
            } else if (aRequest == submitRequest) {
                // On failure the message in field 21009 is shown; on success field 1042 of the
                // first row is shown. The form was already cleared at send time.
                RequestBuilder result = RequestBuilder.parse(r.data);
                if (!result.isSuccess()) {
                    promptTrade(result.getField("21009"));
                } else {
                    promptTrade("委托请求提交成功。合同号为：" + result.getValue(0, "1042"));
                }
            }
        }
    }


    /**
     * Chooses the message by the last trade request in flight: a failed lookup or quantity query
     * points to the network, and a failed order asks the user to check today's orders. Any other
     * value, including -1, shows nothing extra. The prompt is posted through promptOnUiThread.
     */
    @Override
    public void netException(BaseRequest aRequest, Exception aException) {
        super.netException(aRequest, aException);
        switch (pendingRequestId) {
            case 11102:
            case 12124:
                promptOnUiThread("网络中断，请设置网络连接");
                break;
            case 12526:
                promptOnUiThread("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        pendingRequestId = -1;
    }

    /**
     * Uses the same mapping from request id to message as netException, then clears the id.
     */
    @Override
    public void handleTimeout(BaseRequest request) {
        super.handleTimeout(request);
        switch (pendingRequestId) {
            case 11102:
            case 12124:
                promptOnUiThread("网络中断，请设置网络连接");
                break;
            case 12526:
                promptOnUiThread("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        pendingRequestId = -1;
    }

    /**
     * Setting threadStopped ends PollingThread's loop after its current sleep. Because pollThread
     * becomes null, queryStockDetail and queryMaxCount copy it to a local and check it first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        threadStopped = true;
        pollThread = null;
    }

   /**
    * Ticks every 500 ms while threadStopped is false. The counters are compared with ==, so each
    * action fires on one tick after a reset: queryMaxCount at tick 4 (about 2 s), and it then
    * clears queryPending; queryStockDetail at tick 10 (about 5 s), and it resets submitTicks
    * itself, so it repeats while submitPending stays true.
    */
   final class PollingThread extends Thread {
        public int queryTicks = 0;
        public boolean queryPending = false;
        public int submitTicks = 0;
        public boolean submitPending = false;

        @Override
        public final void run() {
            while (!threadStopped) {
                if (queryPending && queryTicks == 4) {
                    queryMaxCount();// 查询可交易
                }
                if (submitPending && submitTicks == 2*5) {
                    queryStockDetail();
                }
                // An interrupted sleep is only logged; the loop continues and both counters still
                // advance.
                try {
                    sleep(1000 / 2);
                } catch (InterruptedException e) {
                    Functions.logError();
                }
                queryTicks++;
                submitTicks++;
            }
        }
    }

   /**
    * Posts the prompt through runOnUiThread, so it is shown on the UI thread whichever thread
    * calls this.
    */
   private void promptOnUiThread(final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                promptTrade(text);
            }
        };
        runOnUiThread(r);
    }

    /**
     * The search key opens SearchStockScreen and is still passed to the base handler. While an
     * order submit is pending, back shows a reminder to check today's orders and returns false
     * without calling the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pendingRequestId == 12526) {
                showMessage("委托请求已发送，请查询当日委托，确认是否成功提交", true);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Compares raw prices in the same units as prevClosePrice: with a previous close of 1000, 1050
     * is red, 1000 is gray and 990 is the dzh_green resource colour.
     */
    private int getPriceColor(int price, int prevPrice) {
        int color;
        if (price > prevPrice) {
            color = Color.RED;
        } else if (price == prevPrice) {
            color = Color.GRAY;
        } else {
            color = getResources().getColor(R.color.dzh_green);
        }
        return color;
    }

    /**
     * The header item tagged 0 closes the screen; the tag must be an Integer. The method always
     * returns false.
     */
    @Override
    public final boolean onHeaderClick(View view) {
        int position = (Integer) view.getTag();
        if (position == 0){
            finish();
        }
        return false;
    }

    /**
     * The title is the name taken from the intent extras, so it stays the same when the user types
     * another code.
     */
    @Override
    public final void configureHeader(Context paramContext,
                  DzhHeader.HeaderConfig paramHeaderConfig) {
        String titleStr = this.stockName;
        paramHeaderConfig.style = 40;
        paramHeaderConfig.title = titleStr;
        paramHeaderConfig.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader paramDzhHeader) {
        this.header = paramDzhHeader;
    }
    /**
     * The header is themed again after the base class applies the new colours.
     */
    @Override
    protected void changeLookFace(ThemeColor color) {
        super.changeLookFace(color);
        header.applyLookFace();
    }

    /**
     * 将对应价格的int形数据,转化为价格字符串.
     *
     * @param tmpPrice
     *            int形的价格
     * @param decimals
     *            转化位数
     * @return String 价格字符串
     */
    private static String formatPrice(int tmpPrice, int decimals) {
        // Zero is shown as "--", the same placeholder the row listeners refuse to copy into the
        // price.
        if (tmpPrice == 0) {
            return "--";
        }
        // The sign is dropped through abs. Zeros are added until at least one digit sits before
        // the point: 5 with 2 decimals becomes "005", then "0.05"; 1234 gives "12.34"; with 0
        // decimals the digits are returned unchanged.
        String s = String.valueOf(Math.abs(tmpPrice));
        while (s.length() <= decimals) {
            s = "0" + s;
        }
        if (decimals == 0) {
            return s;
        }
        return (s.substring(0, s.length() - decimals) + "." + s.substring(s.length() - decimals));
    }
}
