/*
 * Builds an option order form that opens or closes positions, with a five-level quote, a
 * price-mode drop-down and a table from the base fragment. Typing or picking an 8-character
 * contract code sends a quote query. The quote response fills the name and levels, may fill in a
 * price once, and then asks for the maximum quantity. The order button checks the input and shows
 * a confirmation dialog; on confirm it sends a limit or market order built from the direction
 * chosen in initViews and the first row of TradeData.accounts. Order responses clear the form and
 * reload the data, while a RefreshThread counts half-second ticks that the price watcher resets.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MoneyUtil;
import com.android.dazhihui.util.ColorUtils;

import java.util.ArrayList;

/**
 * 期权委托
 */
public class StockOptionsEntrustFragment extends TradeTableBaseFragment {

    private ImageView searchButton; // 合约查询按钮
    private TextView canNumLabel; // 可开仓量标签

    /**
     * Static, so it is shared by every instance of this class; nothing in this class assigns it.
     */
    public static String sFragmentTag = null;
    /**
     * Holds the code taken from codeEdit, set when the box reaches 8 characters or when the order
     * button is pressed; clearQuoteFields sets it to null, and queryQuote sends nothing while it
     * is null.
     */
    String contractCode = ""; // 合约代码
    EditText codeEdit, nameEdit, priceEdit, quantityEdit; // 输入框

    TextView canNumValueText; // 可开仓量
    TextView buy01PriceText; // 买一价格
    TextView buy02PriceText; // 买二价格
    TextView buy03PriceText; // 买三价格
    TextView buy04PriceText; // 买四价格
    TextView buy05PriceText; // 买五价格
    TextView sell01PriceText; // 卖一价格
    TextView sell02PriceText; // 卖二价格
    TextView sell03PriceText; // 卖三价格
    TextView sell04PriceText; // 卖四价格
    TextView sell05PriceText; // 卖五价格
    private TextView buy01NumText; // 买一数量
    private TextView buy02NumText; // 买二数量
    private TextView buy03NumText; // 买三数量
    private TextView buy04NumText; // 买四数量
    private TextView buy05NumText; // 买五数量
    private TextView sell01NumText; // 卖一数量
    private TextView sell02NumText; // 卖二数量
    private TextView sell03NumText; // 卖三数量
    private TextView sell04NumText; // 卖四数量
    private TextView sell05NumText; // 卖五数量
    private ImageView numMinusBtn; // 数量-
    private ImageView numPlusBtn; // 数量+
    ImageView priceMinusBtn; // 价格-
    ImageView pricePlusBtn; // 价格+

    private DropDownEditTextView wtTypeDropDown; // 委托类型
    /**
     * While true, a quote response leaves the price box alone; this class only ever sets it to
     * false, when the code box drops below 8 characters.
     */
    boolean suppressAutoFill = false; // 为true时查询行情后不自动填入价格
    private Button operateButton; // 开仓、平仓

    // 委托类型
    String entrustBsType; // 委托方向
    /**
     * Wire codes for the five modes in priceModeNames, picked by priceModeIndex; both order
     * requests send this array, while queryMaxCount sends priceModeCodes, so every array must keep
     * the same five-entry order as the names.
     */
    String[] optionPriceModeCodes = new String[]{"0", "1", "3", "1", "2"}; // 个股期权价格模式编码
    private String[] priceModeCodes = new String[]{"4", "5", "3", "1", "2"}; // 价格模式编码
    /**
     * Position chosen in the drop-down: 0 and 1 are limit modes and 2 to 4 are market modes, as
     * isMarketPrice decides; resetForm puts it back to 0.
     */
    int priceModeIndex = 0; // 价格模式下标
    /**
     * The drop-down list is built from these names in this order, so a position from onItemChange
     * picks the matching entry in both code arrays.
     */
    String[] priceModeNames = new String[]{"限价委托", "限价即时全部成交否则撤单", "市价剩余转限价",
            "市价即时成交剩余撤单", "市价即时全部成交否则撤单"};
    String entrustPrice; // 委托价格
    String entrustQuantity; // 委托数量

    // 买卖档位
    private LinearLayout buyLevel1Layout;
    private LinearLayout buyLevel2Layout;
    private LinearLayout buyLevel3Layout;
    private LinearLayout buyLevel4Layout;
    private LinearLayout buyLevel5Layout;
    private LinearLayout sellLevel1Layout;
    private LinearLayout sellLevel2Layout;
    private LinearLayout sellLevel3Layout;
    private LinearLayout sellLevel4Layout;
    private LinearLayout sellLevel5Layout;

    // 其它
    private int postType; // 0：开仓  其它：平仓
    /**
     * Together with postType it chooses entrustBsType, the colour scheme and whether the table is
     * shown; a value outside 0 to 2 leaves entrustBsType unset.
     */
    private int tradeType; // 交易类型，0为买入样式
    private LinearLayout buyLayout; // 委托买入布局
    private LinearLayout fiveLevelLayout; // 5档布局
    /**
     * Set to true by a quote response that has rows, and to false by a failed one.
     */
    private boolean hasQuote = false;
    /**
     * Each request object is kept so that handleResponse can tell replies apart by identity; a new
     * send replaces the stored object, so a reply to an older request of the same kind matches no
     * branch.
     */
    private TradeRequest quoteRequest; // 期权即时行情
    private TradeRequest stockOrderRequest; // 期权委托（限价）
    private TradeRequest optionOrderRequest; // 期权委托（市价）
    private TradeRequest maxCountRequest; // 可开仓量
    /**
     * The quantity estimate on the price box's done key runs only while this is above zero.
     */
    double availableFunds = 0; // 可用资金
    /**
     * Set from each quote response; the price +/- buttons step by 0.01, 0.001 or 0.0001 for 2, 3
     * or 4, and by 0.01 for any other value.
     */
    int priceDecimals = 2; // 价格小数点位数
    /**
     * Set to 11102, 11110 or 11116 just before a quote, maximum-quantity or order request.
     */
    int lastFunctionId = -1; // 最近请求的功能号
    /**
     * A new thread is made on each initViews call; an older one sees that refreshThread no longer
     * points at it and leaves its loop.
     */
    RefreshThread refreshThread; // 计时线程
    /**
     * Cleared in initViews and set in onDestroy; the RefreshThread loop exits as soon as it sees
     * true.
     */
    private boolean destroyed = false;
    /**
     * Counts automatic price fills since the code last changed. A quote response fills the price
     * only while this is 0, so later quotes for the same contract keep a price the user typed. It
     * is reset by a code change, a row pick or a switch back to a limit mode.
     */
    int autoPriceFillCount = 0;

    /**
     * 初始化View
     */
    @Override
    public final void initViews() {
        // Arguments are optional; without them postType and tradeType both stay 0, which means
        // open with the buy style.
        Bundle bundle = getArguments();
        if (bundle != null) {
            postType = bundle.getInt("postype", 0);
            tradeType = bundle.getInt("type", 0);
        }
        // Inflated without a parent and handed to setContentLayout; the lines below change the
        // existing table container's params in place, setting 20-pixel left and top margins.
        RelativeLayout view_2 = (RelativeLayout) layoutInflater
                .inflate(R.layout.stockoptions_entrustfragment, null);
        RelativeLayout relativeLayout = (RelativeLayout) rootView
                .findViewById(R.id.trade_base_table);
        FrameLayout.LayoutParams cLayoutParams = (FrameLayout.LayoutParams) relativeLayout
                .getLayoutParams();
        cLayoutParams.leftMargin = 20;
        cLayoutParams.topMargin = 20;
        setContentLayout(view_2);
        searchButton = (ImageView) view_2
                .findViewById(R.id.img_stock_search);
        canNumLabel = (TextView) view_2.findViewById(R.id.can_num_text);
        nameEdit = (EditText) view_2.findViewById(R.id.stock_name_et);
        operateButton = (Button) view_2.findViewById(R.id.operate_btn);
        codeEdit = (EditText) view_2.findViewById(R.id.stock_code_et);
        priceEdit = (EditText) view_2.findViewById(R.id.stock_price_et);
        quantityEdit = (EditText) view_2.findViewById(R.id.stock_operate_et);
        canNumValueText = (TextView) view_2
                .findViewById(R.id.can_num_value_text);
        buy01PriceText = (TextView) view_2
                .findViewById(R.id.buy01_price_text);
        sell01PriceText = (TextView) view_2
                .findViewById(R.id.sell01_price_text);
        buy02PriceText = (TextView) view_2.findViewById(R.id.buy02_price_text);
        sell02PriceText = (TextView) view_2
                .findViewById(R.id.sell02_price_text);
        buy03PriceText = (TextView) view_2.findViewById(R.id.buy03_price_text);
        sell03PriceText = (TextView) view_2
                .findViewById(R.id.sell03_price_text);
        buy04PriceText = (TextView) view_2.findViewById(R.id.buy04_price_text);
        sell04PriceText = (TextView) view_2
                .findViewById(R.id.sell04_price_text);
        buy05PriceText = (TextView) view_2.findViewById(R.id.buy05_price_text);
        sell05PriceText = (TextView) view_2
                .findViewById(R.id.sell05_price_text);

        buy01NumText = (TextView) view_2.findViewById(R.id.buy01_num_text);
        buy02NumText = (TextView) view_2.findViewById(R.id.buy02_num_text);
        buy03NumText = (TextView) view_2.findViewById(R.id.buy03_num_text);
        buy04NumText = (TextView) view_2.findViewById(R.id.buy04_num_text);
        buy05NumText = (TextView) view_2.findViewById(R.id.buy05_num_text);

        sell01NumText = (TextView) view_2.findViewById(R.id.sell01_num_text);
        sell02NumText = (TextView) view_2.findViewById(R.id.sell02_num_text);
        sell03NumText = (TextView) view_2.findViewById(R.id.sell03_num_text);
        sell04NumText = (TextView) view_2.findViewById(R.id.sell04_num_text);
        sell05NumText = (TextView) view_2.findViewById(R.id.sell05_num_text);
        numMinusBtn = (ImageView) view_2.findViewById(R.id.num_plus_btn);
        numPlusBtn = (ImageView) view_2.findViewById(R.id.num_add_btn);
        priceMinusBtn = (ImageView) view_2.findViewById(R.id.price_plus_btn);
        pricePlusBtn = (ImageView) view_2.findViewById(R.id.price_add_btn);
        buyLayout = (LinearLayout) view_2.findViewById(R.id.tradebuy_layout01);
        fiveLevelLayout = (LinearLayout) view_2
                .findViewById(R.id.five_buyorsell);
        // Looked up through rootView instead of view_2, so the search covers the whole fragment
        // layout.
        wtTypeDropDown = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
        buyLevel1Layout = (LinearLayout) view_2.findViewById(R.id.buy_1);
        buyLevel2Layout = (LinearLayout) view_2.findViewById(R.id.buy_2);
        buyLevel3Layout = (LinearLayout) view_2.findViewById(R.id.buy_3);
        buyLevel4Layout = (LinearLayout) view_2.findViewById(R.id.buy_4);
        buyLevel5Layout = (LinearLayout) view_2.findViewById(R.id.buy_5);
        sellLevel1Layout = (LinearLayout) view_2.findViewById(R.id.sall_1);
        sellLevel2Layout = (LinearLayout) view_2.findViewById(R.id.sall_2);
        sellLevel3Layout = (LinearLayout) view_2.findViewById(R.id.sall_3);
        sellLevel4Layout = (LinearLayout) view_2.findViewById(R.id.sall_4);
        sellLevel5Layout = (LinearLayout) view_2.findViewById(R.id.sall_5);
        // Tapping any of the ten level rows copies that level's price text into the price box, but
        // only in a limit mode. In a market mode the box is disabled and holds the market label,
        // so the tap does nothing. A level still showing "--" is copied as it is.
        buyLevel1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(buy01PriceText.getText().toString());
                }
            }
        });
        buyLevel2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(buy02PriceText.getText().toString());
                }
            }
        });
        buyLevel3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(buy03PriceText.getText().toString());
                }
            }
        });
        buyLevel4Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(buy04PriceText.getText().toString());
                }
            }
        });
        buyLevel5Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(buy05PriceText.getText().toString());
                }
            }
        });
        // The sell-side rows follow the same rule as the buy rows, each copying its own sell
        // price.
        sellLevel1Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(sell01PriceText.getText().toString());
                }
            }
        });
        sellLevel2Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(sell02PriceText.getText().toString());
                }
            }
        });
        sellLevel3Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(sell03PriceText.getText().toString());
                }
            }
        });
        sellLevel4Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(sell04PriceText.getText().toString());
                }
            }
        });
        sellLevel5Layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isMarketPrice()) {
                    priceEdit.setText(sell05PriceText.getText().toString());
                }
            }
        });
        // Cleared before the thread starts, because the loop exits at once while this flag is
        // true.
        destroyed = false;
        // A new thread starts with enabled set to false, so the check below always lets it start;
        // the price watcher turns counting on later.
        refreshThread = new RefreshThread();
        if (!refreshThread.enabled) {
            refreshThread.start();
        }
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0 is the value onActivityResult checks before it reads the returned
                // code.
                startActivityForResult(StockOptionsQueryFragment.newIntent(postType, tradeType), 0);
            }
        });

        // 期权下单
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Limit modes need code, price and quantity; market modes skip the price because
                // the box holds the market label. Both need exactly 8 characters in the code box,
                // the same length that starts the quote query.
                if (!isMarketPrice()) {
                    if (codeEdit.getText().length() == 0
                            || priceEdit.getText().length() == 0
                            || quantityEdit.getText().length() == 0) {
                        showTip("  合约代码、价格、数量必须填写。");
                        return;
                    }
                    if (codeEdit.getText().length() != 8) {
                        showTip("  合约代码必须为完整的8位。");
                        return;
                    }
                } else {
                    if (codeEdit.getText().length() == 0
                            || quantityEdit.getText().length() == 0) {
                        showTip("  合约代码、价格、数量必须填写。");
                        return;
                    }
                    if (codeEdit.getText().length() != 8) {
                        showTip("  合约代码必须为完整的8位。");
                        return;
                    }
                }

                // Saved copy of the inputs; the confirm callback sends these saved values rather
                // than reading the boxes again.
                contractCode = codeEdit.getText().toString();
                entrustPrice = priceEdit.getText().toString();
                entrustQuantity = quantityEdit.getText().toString();

                // Rows of the confirmation table; market modes leave out the price row.
                DialogModel model = DialogModel.create();
                model.add("合约编号:", contractCode);
                model.add("合约名称:", nameEdit.getText().toString());
                if (!isMarketPrice()) {
                    model.add("委托价格:", priceEdit.getText().toString());
                }
                model.add("委托数量:", entrustQuantity);
                model.add("报价方式:", priceModeNames[priceModeIndex]);

                // In limit modes the dialog warns when the quantity is above the figure shown as
                // the openable or closable amount. For example, a quantity of 30 with 20 shown
                // gives count 30 > amntlimit 20, so the warning is added. An empty maximum leaves
                // amntlimit at 0, so any positive quantity triggers it.
                String content = "";
                if (!isMarketPrice()) {
                    content += "";
                    StringBuffer sb = new StringBuffer("\t\t");
                    double count = 0.0;
                    boolean ck = false;
                    String price = priceEdit.getText().toString();
                    String amount = quantityEdit.getText().toString();
                    String maxAmount = canNumValueText.getText().toString();
                    double d_price = 0.0;
                    if (!price.equals("")) {
                        d_price = MoneyUtil.parseDouble(price);
                    }
                    if (!amount.equals("")) {
                        count = MoneyUtil.parseDouble(amount);
                    }

                    double amntlimit = 0.0;
                    if (!maxAmount.equals("")) {
                        amntlimit = MoneyUtil.parseDouble(maxAmount);
                    }

                    if (count > amntlimit) {
                        sb.append("委托数量超出上限，");
                        ck = true;
                    }
                    if (ck) {
                        sb.append("交易可能不成功。\n");
                    }
                    content += sb.toString();
                }
                // Every dialog ends with this question, with or without a warning before it.
                content += "\t\t是否交易?";

                BaseDialog dialog = new BaseDialog();
                dialog.setTitle("交易确认");
                dialog.setTableData(model.getTableList());
                dialog.contentText = content;
                dialog.setConfirmButton(getString(R.string.confirm),
                        new BaseDialog.ClickListener() {
                            @Override
                            public void onListener() {
                                // Set before either branch, so it is set even when the guards
                                // below send nothing.
                                lastFunctionId = 11116;
                                // Market orders use function 12584 and send the mode under key
                                // 1213 with no price; limit orders use 12560 with the price under
                                // 1041 and the mode under 2314. Both take the mode from
                                // optionPriceModeCodes and the account from the first row of
                                // TradeData.accounts.
                                if (isMarketPrice()) {
                                    // If any required value is missing, nothing is sent, but the
                                    // form is still reset below.
                                    if (contractCode == null
                                            || entrustQuantity == null
                                            || entrustBsType == null
                                            || TradeData.accounts == null
                                            || TradeData.accounts.length <= 0
                                            || !isMarketPrice()) {
                                        ;
                                    } else {
                                        RequestBuilder builder = TradeData.createRequest("12584")
                                                .put("1026", entrustBsType) // 委托方向
                                                .put("1021", TradeData.accounts[0][0])
                                                .put("1019", TradeData.accounts[0][1])
                                                .put("2285", contractCode) // 合约代码
                                                .put("1040", entrustQuantity) // 委托数量
                                                .put("1213",
                                                        optionPriceModeCodes[priceModeIndex]); // 价格方式
                                        RequestPacket[] packet = new RequestPacket[1];
                                        packet[0] = new RequestPacket(builder.build());
                                        optionOrderRequest = new TradeRequest(packet);
                                        registRequestListener(optionOrderRequest);
                                        sendRequest(optionOrderRequest, false);
                                    }
                                } else {
                                    // Same guard for limit orders: with no code, quantity,
                                    // direction, price or account array, nothing is sent.
                                    if (contractCode == null
                                            || entrustQuantity == null
                                            || entrustBsType == null
                                            || entrustPrice == null
                                            || TradeData.accounts == null || isMarketPrice()) {
                                        ;
                                    } else {
                                        RequestBuilder builder = TradeData.createRequest("12560")
                                                .put("1026", entrustBsType) // 委托方向
                                                .put("1021", TradeData.accounts[0][0])
                                                .put("1019", TradeData.accounts[0][1])
                                                .put("2285", contractCode) // 合约代码
                                                .put("1041", entrustPrice) // 委托价格
                                                .put("1040", entrustQuantity) // 委托数量
                                                .put("2314",
                                                        optionPriceModeCodes[priceModeIndex]); // 价格方式
                                        RequestPacket[] packet = new RequestPacket[1];
                                        packet[0] = new RequestPacket(builder.build());
                                        stockOrderRequest = new TradeRequest(packet);
                                        registRequestListener(stockOrderRequest);
                                        sendRequest(stockOrderRequest, false);
                                    }
                                }
                                // Runs after the request is built. Clearing the code box fires its
                                // watcher, which calls clearQuoteFields and sets contractCode to
                                // null, so resetting earlier would make both guards skip sending.
                                resetForm();
                            }
                        });
                // Cancel passes no listener, so nothing in this class runs and the inputs stay as
                // entered.
                dialog.setCancelButton(getString(R.string.cancel), null);
                dialog.showDialog(getActivity());
            }
        });
        numMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty quantity does nothing; otherwise it drops by one and never goes below
                // 0, so 1 becomes 0 and 0 stays 0.
                if (quantityEdit.getText().toString() == null
                        || quantityEdit.getText().toString().equals("")) {
                    return;
                } else {
                    int amount = MoneyUtil.parseInt(quantityEdit.getText().toString());
                    if (amount > 0) {
                        quantityEdit.setText("" + (amount - 1));
                    }

                }
            }
        });
        numPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty quantity starts at 1; otherwise the parsed value goes up by one, so "5"
                // becomes "6".
                if (quantityEdit.getText().toString().equals("")) {
                    quantityEdit.setText("1");
                } else {
                    int amount = MoneyUtil.parseInt(quantityEdit.getText().toString());
                    quantityEdit.setText("" + (amount + 1));
                }
            }
        });
        priceMinusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (priceEdit.getText().toString().equals("")) {
                    return;
                }

                // Lowers the price by one step at the current precision and reformats it, so 0.125
                // with priceDecimals 3 becomes 0.124; nothing changes when the parsed price is
                // zero or below.
                double price = MoneyUtil.parseDouble(priceEdit.getText().toString());
                if (price > 0) {
                    switch (priceDecimals) {
                        case 2:
                            priceEdit.setText(MoneyUtil.format(price - 0.01, "0.00"));
                            break;
                        case 3:
                            priceEdit.setText(MoneyUtil.format(price - 0.001, "0.000"));
                            break;
                        case 4:
                            priceEdit.setText(MoneyUtil.format(price - 0.0001, "0.0000"));
                            break;
                        default:
                            priceEdit.setText(MoneyUtil.format(price - 0.01, "0.00"));
                            break;
                    }
                }
            }
        });
        pricePlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty box jumps to 0.01 whatever the precision, without waiting for a quote.
                if (priceEdit.getText().toString() == null
                        || priceEdit.getText().toString().equals("")) {
                    priceEdit.setText("0.01");
                    return;
                } else {
                    // Raises the price by one step, so 2.35 with priceDecimals 2 becomes 2.36, and
                    // 0.1230 with 4 becomes 0.1231.
                    double price = MoneyUtil.parseDouble(priceEdit.getText().toString());
                    switch (priceDecimals) {
                        case 2:
                            priceEdit.setText(MoneyUtil.format(price + 0.01, "0.00"));
                            break;
                        case 3:
                            priceEdit.setText(MoneyUtil.format(price + 0.001, "0.000"));
                            break;
                        case 4:
                            priceEdit.setText(MoneyUtil.format(price + 0.0001, "0.0000"));
                            break;
                        default:
                            priceEdit.setText(MoneyUtil.format(price + 0.01, "0.00"));
                            break;
                    }
                }
            }
        });
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // On the keyboard's done action, once a contract name is shown, the quantity is
                // estimated as available funds divided by price, cut down to a whole multiple of
                // 100. Funds of 10000 at price 3.5 give 2857.14, which is 28.57 hundreds,
                // truncated to 28 and shown as 2800. Returning false lets the default done
                // handling go on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (nameEdit.getText().toString() == null
                            || nameEdit.getText().toString().equals("")) {
                        return false;
                    }
                    if (availableFunds > 0
                            && MoneyUtil.parseDouble(priceEdit.getText().toString()) > 0) {
                        canNumValueText
                                .setText(""
                                        + (long) ((availableFunds / MoneyUtil.parseDouble(priceEdit.getText()
                                        .toString())) / 100) * 100);
                    }
                }
                return false;
            }
        });
        // The length filter keeps the box at 8 characters or fewer, so length 8 in the watcher
        // means a complete code.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A full code starts a quote query and hides the soft keyboard. Any shorter text
                // clears the quote, price, quantity and stored code and resets both auto-fill
                // controls, so the next complete code gets a fresh price.
                if (s.length() == 8) {
                    contractCode = s.toString();
                    queryQuote();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					/* 强制隐藏键盘 */
                    imm.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } else {
                    suppressAutoFill = false;
                    clearQuoteFields();
                    autoPriceFillCount = 0;
                }
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Both checks run on every price change. An empty price stops the tick count, but
                // with a full 8-character code the second check restarts it from 0, so the second
                // check wins when both hold.
                if (priceEdit.getText().toString().length() == 0) {
                    refreshThread.ticks = 0;
                    refreshThread.enabled = false;
                }
                if (codeEdit.getText().toString().length() == 8) {
                    refreshThread.ticks = 0;
                    refreshThread.enabled = true;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        wtTypeDropDown.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

            @Override
            public void onItemChange(String selectedItem, int pos) {
                // A null item is ignored, and priceModeIndex keeps its old value.
                if (selectedItem == null) {
                    return;
                }
                priceModeIndex = pos;
                // Market modes lock the price box and buttons, show the market label and refresh
                // the maximum quantity without a price. Limit modes unlock them and query the
                // quote again with the fill counter reset, so a fresh price is filled in; with no
                // full code they just empty the price box.
                if (isMarketPrice()) {
                    priceMinusBtn.setEnabled(false);
                    pricePlusBtn.setEnabled(false);
                    priceEdit.setEnabled(false);
                    priceEdit.setText("市价委托");
                    canNumValueText.setText("--");
                    if (codeEdit.getText().length() == 8) {
                        queryMaxCount();
                    }
                } else {
                    priceMinusBtn.setEnabled(true);
                    pricePlusBtn.setEnabled(true);
                    priceEdit.setEnabled(true);
                    canNumValueText.setText("--");
                    if (codeEdit.getText().length() == 8) {
                        autoPriceFillCount = 0;
                        queryQuote();
                    } else {
                        priceEdit.setText("");
                    }
                }
            }
        });

        // Styling runs before the direction is chosen; it reads only postType and tradeType.
        applyTradeStyle();
        // Opening sends direction 1, 3 or 5 and closing sends 2, 4 or 6 for tradeType 0, 1 or 2.
        // Any other tradeType leaves entrustBsType null, which stops queryMaxCount and both order
        // sends.
        if (postType == 0) {
            if (tradeType == 0) {
                entrustBsType = "1";
            } else if (tradeType == 1) {
                entrustBsType = "3";
            } else if (tradeType == 2) {
                entrustBsType = "5";
            }
        } else {
            if (tradeType == 0) {
                entrustBsType = "2";
            } else if (tradeType == 1) {
                entrustBsType = "4";
            } else if (tradeType == 2) {
                entrustBsType = "6";
            }
        }

        // Same condition as updateTableVisibility: the table is loaded in every case except
        // opening with tradeType 0 or 1.
        if (!(postType == 0 && (tradeType == 0 || tradeType == 1))) {
            refreshTable(false);
        }
    }

    /**
     * Sizes the order panel and fills the drop-down. It then sets the labels for open or close,
     * and the red scheme for tradeType 0 or the blue scheme for any other value.
     */
    private void applyTradeStyle() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The width is four sevenths of the display width, using integer division; 1080 pixels
        // gives 154 * 4 = 616.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (width / 7) * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buyLayout.setLayoutParams(params);
        ArrayList<String> typeList = new ArrayList<String>();
        for (int i = 0; i < priceModeNames.length; i++) {
            typeList.add(priceModeNames[i]);
        }
        // The list keeps the order of priceModeNames, so drop-down positions match the code
        // arrays; position 0 selects the first limit mode.
        wtTypeDropDown.setData(typeList, 0, true);
        // Only the open form offers contract search.
        if (postType == 0) {
            searchButton.setVisibility(View.VISIBLE);
            operateButton.setText("开仓");
            canNumLabel.setText("可开仓量");
        } else {
            canNumLabel.setText("可平仓量");
            operateButton.setText("平仓");
            searchButton.setVisibility(View.GONE);
        }
        if (tradeType == 0) {// 买入
            wtTypeDropDown.setBackgroundResource(R.drawable.wt_frame_red);
            codeEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            nameEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            fiveLevelLayout.setBackgroundResource(R.drawable.wt_frame_red);
            searchButton
                    .setBackgroundResource(R.drawable.stockoptions_search_red);
            numPlusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_up_red);
            numMinusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_down_red);
            pricePlusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_up_red);
            priceMinusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_down_red);
            sellLevel1Layout.setBackgroundResource(R.drawable.xc_buy);
            sellLevel2Layout.setBackgroundResource(R.drawable.xc_buy);
            sellLevel3Layout.setBackgroundResource(R.drawable.xc_buy);
            sellLevel4Layout.setBackgroundResource(R.drawable.xc_buy);
            sellLevel5Layout.setBackgroundResource(R.drawable.xc_buy);
            buyLevel1Layout.setBackgroundResource(R.drawable.xc_buy);
            buyLevel2Layout.setBackgroundResource(R.drawable.xc_buy);
            buyLevel3Layout.setBackgroundResource(R.drawable.xc_buy);
            buyLevel4Layout.setBackgroundResource(R.drawable.xc_buy);
            buyLevel5Layout.setBackgroundResource(R.drawable.xc_buy);
            operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            // A fragment's getResources needs it to be attached, so the text colour is set only
            // when isAdded is true.
            if (isAdded()) {
                operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            }
        } else {
            wtTypeDropDown.setBackgroundResource(R.drawable.wt_frame_blue);
            codeEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            nameEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            fiveLevelLayout.setBackgroundResource(R.drawable.wt_frame_blue);
            searchButton
                    .setBackgroundResource(R.drawable.stockoptions_search_blue);
            numPlusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_up_blue);
            numMinusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_down_blue);
            pricePlusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_up_blue);
            priceMinusBtn
                    .setBackgroundResource(R.drawable.stockoptions_price_down_blue);
            operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            if (isAdded()) {
                operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            }
            sellLevel1Layout.setBackgroundResource(R.drawable.xc_sell);
            sellLevel2Layout.setBackgroundResource(R.drawable.xc_sell);
            sellLevel3Layout.setBackgroundResource(R.drawable.xc_sell);
            sellLevel4Layout.setBackgroundResource(R.drawable.xc_sell);
            sellLevel5Layout.setBackgroundResource(R.drawable.xc_sell);
            buyLevel1Layout.setBackgroundResource(R.drawable.xc_sell);
            buyLevel2Layout.setBackgroundResource(R.drawable.xc_sell);
            buyLevel3Layout.setBackgroundResource(R.drawable.xc_sell);
            buyLevel4Layout.setBackgroundResource(R.drawable.xc_sell);
            buyLevel5Layout.setBackgroundResource(R.drawable.xc_sell);
        }
    }

    /**
     * 选择合约后回填合约代码
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search started with request code 0 are handled; a missing intent,
        // extras or code is ignored.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            Bundle extras = data.getExtras();
            if (extras == null) {
                return;
            }
            String code = extras.getString("code");
            if (code != null) {
                // Clears the old quote first. Setting the code then fires the code watcher, which
                // queries the quote when the returned code has 8 characters.
                clearQuoteFields();
                codeEdit.setText(code);
                codeEdit.setSelection(code.length());
            }
        }
    }

    /**
     * 是否是市价
     */
    final boolean isMarketPrice() {
        // Positions 0 and 1 are limit modes; every other position, 2 to 4 in the drop-down, counts
        // as market.
        return priceModeIndex == 0 || 1 == priceModeIndex ? false : true;
    }

    /**
     * 清空行情
     */
    final void clearQuoteFields() {
        // Sets the quote view back to "--", empties the name, price and quantity boxes and drops
        // contractCode; the code box keeps what was typed.
        nameEdit.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumValueText.setText("--");
        buy01PriceText.setText("--");
        sell01PriceText.setText("--");
        buy02PriceText.setText("--");
        sell02PriceText.setText("--");
        buy03PriceText.setText("--");
        sell03PriceText.setText("--");
        buy04PriceText.setText("--");
        sell04PriceText.setText("--");
        buy05PriceText.setText("--");
        sell05PriceText.setText("--");
        buy01NumText.setText("--");
        buy02NumText.setText("--");
        buy03NumText.setText("--");
        buy04NumText.setText("--");
        buy05NumText.setText("--");
        sell01NumText.setText("--");
        sell02NumText.setText("--");
        sell03NumText.setText("--");
        sell04NumText.setText("--");
        sell05NumText.setText("--");
        contractCode = null;
    }

    /**
     * 清空委托输入和行情，价格模式恢复为限价
     */
    final void resetForm() {
        // Unlike clearQuoteFields, this also empties the code box and leaves the quantity label
        // blank instead of "--". Emptying the code box fires its watcher, which runs
        // clearQuoteFields and sets contractCode to null.
        codeEdit.setText("");
        nameEdit.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumValueText.setText("");
        buy01PriceText.setText("--");
        sell01PriceText.setText("--");
        buy02PriceText.setText("--");
        sell02PriceText.setText("--");
        buy03PriceText.setText("--");
        sell03PriceText.setText("--");
        buy04PriceText.setText("--");
        sell04PriceText.setText("--");
        buy05PriceText.setText("--");
        sell05PriceText.setText("--");
        buy01NumText.setText("--");
        buy02NumText.setText("--");
        buy03NumText.setText("--");
        buy04NumText.setText("--");
        buy05NumText.setText("--");
        sell01NumText.setText("--");
        sell02NumText.setText("--");
        sell03NumText.setText("--");
        sell04NumText.setText("--");
        sell05NumText.setText("--");
        entrustPrice = null;
        // Goes back to the first limit mode, both in the field and in the drop-down selection.
        priceModeIndex = 0;
        wtTypeDropDown.setData(wtTypeDropDown.getDataList(), 0, true);
    }

    /**
     * 可开仓量查询
     */
    public final void queryMaxCount() {
        // Needs a full code and a known direction. In market modes the price is sent blank, and
        // the mode code comes from priceModeCodes, not optionPriceModeCodes.
        if (codeEdit.getText().toString().length() != 8
                || entrustBsType == null) {
            return;
        }
        // handleResponse matches the reply through maxCountRequest and shows field 1462.
        lastFunctionId = 11110;
        RequestBuilder builder = TradeData.createRequest("12570")
                .put("1026", entrustBsType) // 委托方向
                .put("1021", TradeData.accounts[0][0])
                .put("1019", TradeData.accounts[0][1])
                .put("2285", contractCode) // 合约代码
                .put("1041", isMarketPrice() ? "" : priceEdit.getText().toString()) // 委托价格
                .put("1213", priceModeCodes[priceModeIndex]) // 价格方式
                .put("2287", "");
        RequestPacket[] packet = new RequestPacket[1];
        packet[0] = new RequestPacket(builder.build());
        maxCountRequest = new TradeRequest(packet);
        registRequestListener(maxCountRequest);
        sendRequest(maxCountRequest, false);
    }

    /**
     * 查询即时行情
     */
    public final void queryQuote() {
        // Needs a stored code and at least one account row; the reply is handled in the
        // quoteRequest branch of handleResponse.
        if (contractCode == null || TradeData.accounts == null || TradeData.accounts.length <= 0) {
            return;
        }
        lastFunctionId = 11102;
        RequestBuilder builder = TradeData.createRequest("12566")
                .put("2285", contractCode) // 合约代码
                .put("1021", TradeData.accounts[0][0]);
        RequestPacket[] packet = new RequestPacket[1];
        packet[0] = new RequestPacket(builder.build());
        quoteRequest = new TradeRequest(packet);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, true);
    }

    /**
     * 每0.5秒计数一次的计时线程
     */
    final class RefreshThread extends Thread {
        // 计数（0.5秒为单位）
        public int ticks = 0;
        /**
         * The price watcher turns this on whenever the code box holds 8 characters and off when
         * the price becomes empty; both points also reset ticks to 0.
         */
        public boolean enabled = false;
        /**
         * Set once ticks reaches exactly 4 while enabled, about 2 seconds after a reset; this
         * class never clears it.
         */
        public boolean refreshPending = false;

        // 计数到10时置位timeoutFlag
        public int elapsedTicks = 0;
        /**
         * Set once elapsedTicks reaches exactly 10, about 5 seconds after the thread starts;
         * nothing in this class resets elapsedTicks or clears the flag.
         */
        public boolean timeoutFlag = false;

        @Override
        public final void run() {
            while (true) {
                // The loop ends when the fragment is destroyed or a newer thread replaces this one.
                // An interrupt is logged and the loop keeps going.
                if (destroyed || refreshThread != this) {
                    break;
                }
                // The checks run before the sleep and the counters rise after it. After a reset,
                // four sleeps bring ticks to 4, and the next pass sets refreshPending. Because the
                // test is for exact equality, the flag is raised only as the count passes 4.
                if (enabled && ticks == 4) {
                    refreshPending = true;
                }
                if (elapsedTicks == 10) {
                    timeoutFlag = true;
                }

                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.toString();
                    Functions.logError();
                }
                ticks++;
                elapsedTicks++;
            }
        }
    }

    @Override
    public final void onRowSelected(TableLayoutGroup.RowData row, int position, String[] keys,
                                    String[] values) {
        // Positions outside the table model are ignored.
        if (position < 0 || position >= tableLayout.getDataModel().size()) {
            // 点击行超出范围，直接返回
            return;
        }

        // A row's code fills the code box, which starts the quote query at 8 characters; the fill
        // counter is cleared so that this quote sets a fresh price.
        if (!TextUtils.isEmpty(row.code)) {
            codeEdit.setText(row.code);
            codeEdit.setSelection(row.code.length());
            autoPriceFillCount = 0;
        }
    }

    @Override
    public final void updateTableVisibility() {
        // Opening with tradeType 0 or 1 hides the table; every other combination shows it and
        // loads it again.
        if (postType == 0 && (tradeType == 0 || tradeType == 1)) {
            tableLayout.setVisibility(View.GONE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);
            refreshTable(false);
        }
    }

    /**
     * 追加基础请求参数
     */
    @Override
    public final RequestBuilder addQueryParams(RequestBuilder builder) {
        // For closing, tradeType 0, 1 and 2 map to 1, 0 and 2 under key 2286; opening leaves it
        // empty.
        String userRights = "";
        if (postType == 1) { // 平仓
            if (tradeType == 0) {
                userRights = "1";
            } else if (tradeType == 1) {
                userRights = "0";
            } else if (tradeType == 2) {
                userRights = "2";
            }
        }
        // Opening with tradeType 2 adds the account fields when an account row exists and sends
        // 1026 as 2 in both cases. Every other case sends an empty contract code plus the rights
        // value.
        if (postType == 0 && tradeType == 2) {
            if (TradeData.accounts != null && TradeData.accounts.length > 0) {
                builder.put("1021", TradeData.accounts[0][0])
                        .put("1019", TradeData.accounts[0][1])
                        .put("2287", "").put("1026", "2");
            } else {
                builder.put("2287", "").put("1026", "2");
            }
        } else {
            builder.put("2285", "") // 合约代码
                    .put("2286", userRights);
        }
        return builder;
    }

    @Override
    public final void setRefreshFlag() {
        // refreshFlag comes from the base class; this method only raises it.
        refreshFlag = true;
    }

    @Override
    public void onDestroy() {
        // Setting the flag before the base teardown lets the refresh loop stop on its next pass,
        // within about half a second.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 通讯响应
     */
    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The base class handles every response first.
        super.handleResponse(request, response);
        RequestPacket trp = ((TradeResponse) response).packet;
        // A response without a packet shows a network warning only for order requests, telling the
        // user to check today's orders; quote and quantity failures are silent.
        if (trp == null) {
            if (request == stockOrderRequest || request == optionOrderRequest) {
                showTip("  网络连接异常，请查询今日委托，检查本次委托是否成功提交。");
            }
            return;
        }

        if (request == quoteRequest) {
            // Every value below is read from row 0 only.
            RequestBuilder rb = RequestBuilder.parse(trp.data);
            if (!rb.isSuccess()) {
                hasQuote = false;
                return;
            }
            if (rb.getRowCount() == 0) {
                return;
            }
            hasQuote = true;
            // Fields 1181 and 1178 set priceDecimals and, once formatted, become s2 and s3; each
            // level price is coloured by comparing it with s3.
            String pricedec = rb.getValue(0, "1181");
            String s1 = rb.getValue(0, "1178");
            priceDecimals = StockOptionsUtil.getDecimalDigits(pricedec);
            String s2 = TradeData.formatNumber(pricedec);
            String s3 = TradeData.formatNumber(s1);
            nameEdit.setText(rb.getValue(0, "1037"));
            String d = rb.getValue(0, "1156");
            buy01PriceText.setText(d);
            buy01PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1167");
            sell01PriceText.setText(d);
            sell01PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1157");
            buy02PriceText.setText(d);
            buy02PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1168");
            sell02PriceText.setText(d);
            sell02PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1158");
            buy03PriceText.setText(d);
            buy03PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1169");
            sell03PriceText.setText(d);
            sell03PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1159");
            buy04PriceText.setText(d);
            buy04PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1170");
            sell04PriceText.setText(d);
            sell04PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1160");
            buy05PriceText.setText(d);
            buy05PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            d = rb.getValue(0, "1171");
            sell05PriceText.setText(d);
            sell05PriceText.setTextColor(ColorUtils.getPriceColor(
                    d, s3));
            buy01NumText.setText(rb.getValue(0, "1151"));
            buy02NumText.setText(rb.getValue(0, "1152"));
            buy03NumText.setText(rb.getValue(0, "1153"));
            buy04NumText.setText(rb.getValue(0, "1154"));
            buy05NumText.setText(rb.getValue(0, "1155"));
            sell01NumText.setText(rb.getValue(0, "1162"));
            sell02NumText.setText(rb.getValue(0, "1163"));
            sell03NumText.setText(rb.getValue(0, "1164"));
            sell04NumText.setText(rb.getValue(0, "1165"));
            sell05NumText.setText(rb.getValue(0, "1166"));

            // The price is filled in only once per contract code, only in a limit mode, and only
            // while not suppressed. Opening takes the first sell price (field 1167), closing takes
            // the first buy price (field 1156), and any other postType starts from 0.00.
            if (!suppressAutoFill && !isMarketPrice() && autoPriceFillCount == 0) {
                String price = rb.getValue(0, "1167");
                if (postType == 1) {
                    price = rb.getValue(0, "1156");
                } else if (postType != 0) {
                    price = "0.00";
                }

                // An empty or zero price falls back to s2, then to s3, then to 0.00; a first sell
                // price of 0 with s2 "0.235" fills in 0.235.
                if (price == null || price.equals("")
                        || Double.parseDouble(price) == 0) {
                    if (s2 == null || s2.equals("")
                            || Double.parseDouble(s2) == 0) {
                        if (s3 == null || s3.equals("")
                                || Double.parseDouble(s3) == 0) {
                            price = "0.00";
                        } else {
                            price = s3;
                        }
                    } else {
                        price = s2;
                    }
                }
                // Setting the price fires the price watcher, and the quantity query then reads
                // this new price. Raising the counter blocks further fills until the code changes.
                priceEdit.setText(price);
                queryMaxCount();
                autoPriceFillCount++;
            }
        } else if (request == maxCountRequest) {
            RequestBuilder rb = RequestBuilder.parse(trp.data);
            if (!rb.isSuccess()) {
                return;
            }
            // An empty result is shown as 0 rather than "--".
            if (rb.getRowCount() == 0) {
                canNumValueText.setText("0");
                return;
            }
            canNumValueText.setText(rb.getValue(0, "1462"));

        } else if (request == optionOrderRequest || request == stockOrderRequest) {
            RequestBuilder rb = RequestBuilder.parse(trp.data);
            // The form is cleared whatever the outcome. Success reports the order number from
            // field 1042 and reloads the data and the table; failure shows the message in field
            // 21009.
            resetForm();
            if (rb.isSuccess()) {
                showTip("  委托请求提交成功，委托号为："
                        + rb.getValue(0, "1042"));
                refreshData();
                refreshTable(false);
            } else {
                showTip(rb.getField("21009"));
                return;
            }
        }
    }
}
