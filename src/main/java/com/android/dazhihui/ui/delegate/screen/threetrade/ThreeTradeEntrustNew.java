/*
 * Runs a buy-or-sell order screen in which the screenId argument picks the side: 0 is buy and any
 * other value is treated as sell, with 1 mapped to sell in the request tags. Typing a complete
 * six-digit code calls queryStockInfo (request 11102). Its reply sets the market, the account, the
 * name, the limits and a default price, then subscribeQuote sends batch quote packets 2939 and
 * 2940, whose replies fill the stock facts and the three- or five-level order book. Price edits
 * trigger queryMaxVolume (12124), at once for the first price and through the QuoteRefreshThread
 * poller after that. The confirm button shows a summary dialog, then submitOrder sends 22080 or
 * 12526, either directly or after the AppropriatenessController calls onPass.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.android.dazhihui.ui.delegate.model.MessageParser;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.InputPanelHelper;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MoneyUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fragment that holds the entry form, the quote board and the base-class table, and acts as the
 * appropriateness listener. The listener callbacks onPass, onClose and showMessage either finish
 * or abandon an order started from the confirm dialog.
 */
public class ThreeTradeEntrustNew extends TradeTableBaseFragment implements AppropriatenessController.TradeStatusListener {

    /**
     * Lists one entry per TradeData.accounts row, as market name plus account number, so the
     * selected index is also the row index used to fill accountInfo.
     */
    DropDownEditTextView accountSpinner;
    TextView stockNameText;
    EditText stockCodeEdit;
    EditText operateNumEdit;
    TextView limitUpText;
    /**
     * Side of the order taken from the "screenId" argument. 0 selects buy texts, red styling, tag
     * 44 and entrust types 81 or 0; 1 selects tag 45 and entrust types 82 or 1.
     */
    int actionType;
    TextView buy03NumText;
    TextView sell01NumText;
    TextView sell02NumText;
    TextView sell03NumText;
    TextView latestDealPriceText;
    TextView refDealPriceText;
    private LinearLayout buy1Layout;
    private LinearLayout buy2Layout;
    private LinearLayout buy3Layout;
    private LinearLayout sell1Layout;
    private LinearLayout sell2Layout;
    private LinearLayout sell3Layout;
    private LinearLayout refDealLayout;
    private LinearLayout latestDealLayout;
    private LinearLayout dealModeLayout;
    TextView dealModeText;
    TextView investorLevelText;
    private LinearLayout contentLayout;
    private LinearLayout fiveLevelLayout;
    private LinearLayout codeLayout;
    private LinearLayout priceLayout;
    private LinearLayout countLayout;
    private TextView canNumText;
    private ImageView numPlusBtn;
    private ImageView numAddBtn;
    private ImageView pricePlusBtn;
    TextView limitDownText;
    TextView buy1NameText;
    TextView buy2NameText;
    TextView buy3NameText;
    TextView sell1NameText;
    TextView sell2NameText;
    TextView sell3NameText;
    TextView buy01PriceText;
    TextView sell01PriceText;
    TextView buy02PriceText;
    TextView sell02PriceText;
    TextView buy03PriceText;
    TextView sell03PriceText;
    TextView buy01NumText;
    TextView buy02NumText;
    EditText priceEdit;
    /**
     * Five-level book widget, filled from stockInfo only while fiveLevelView is visible.
     */
    BuySellFiveWidget buySellFiveWidget;
    private View fiveLevelView;
    private View threeLevelView;
    /**
     * Built from the 2939 reply only when the five-level view is shown, then updated with each
     * 2940 tier array and handed to buySellFiveWidget; it is null otherwise and after a code
     * reset.
     */
    StockVo stockInfo;
    private ImageView priceAddBtn;
    private Button operateBtn;
    /**
     * Custom numeric panel bound to operateNumEdit. maxCount is set from the max-volume reply, and
     * lot or share mode is set from the market type, so it must be rebuilt whenever the activity's
     * content view is replaced.
     */
    InputPanelHelper fiveLevelHelper;
    /**
     * Selected row of TradeData.accounts: [0] is matched against the market code field "1021", [1]
     * is the account number sent as "1019", and [2] equal to "1" marks the preferred row for a
     * market. It is a triple of empty strings when no accounts exist.
     */
    String[] accountInfo;
    /**
     * Background poller created in initFromArguments and dropped in onDestroy; the text watchers
     * and response handler write its tick counters and due flags.
     */
    QuoteRefreshThread quoteThread;
    /**
     * Market code copied from field "1021" of the stock lookup reply; it is combined with
     * stockCode to form the quote subscription key and is sent as "1003" in protected-price
     * orders.
     */
    String marketCode;
    private String stockName;
    /**
     * Decimal count read from the 2939 reply and used by formatPrice to place the decimal point in
     * every integer price from the quote packets.
     */
    int decimalPlaces;
    /**
     * Integer price read from the 2939 reply; it is the reference that getPriceColor compares each
     * tier and the latest price against, and it is stored in stockInfo through setCp.
     */
    int priceScale;
    /**
     * Latest price formatted from the 2940 reply; for the special account it also becomes
     * priceHint and the fallback in the default-price choice.
     */
    String latestPrice;
    /**
     * Commission modes from dictionary "9". Position 0 keeps the ordinary limit order; a position
     * above 0 while the five-level view is shown switches the form into protected-price mode.
     */
    DropDownEditTextView commissionModeSpinner;
    TextView canNumValueText;
    /**
     * Last quote batch sent, registered so its BatchResponse returns to handleResponse.
     */
    BatchRequest quoteRequest;

    /**
     * Holds the code only once exactly six characters are typed; any shorter text resets it to "",
     * which the +/- buttons check before acting.
     */
    String stockCode = "";
    /**
     * Fallback price sent by queryMaxVolume when the price box is empty. It comes from the "price"
     * argument, then from the lookup reply's buy price, or from the latest quote price for the
     * special account.
     */
    private String priceHint = "";
    /**
     * Code passed in the "scode" argument; if present, initViews types it into the code box and
     * starts a lookup.
     */
    private String initialStockCode = null;
    /**
     * Account number from the "saccount" argument; after a lookup it takes priority when it
     * matches a row for the returned market.
     */
    private String initialAccount = null;
    /**
     * True until a default price has been written for the current code. While true, every price
     * edit queries the maximum volume at once; after it, only buy edits schedule a delayed query.
     */
    boolean priceFirstTime = true;
    /**
     * Fund amount the price buttons and the editor action divide by to estimate a whole-lot
     * quantity; those recalculations run only while it is above zero.
     */
    double availableFund = 0.0D;
    String actionText = "";
    String maxCanText = "";
    /**
     * 1 while an order request is in flight and -1 otherwise, so that timeouts and network errors
     * warn to check today's orders only when an order was being sent.
     */
    private int pendingAction = -1;
    /**
     * Chooses the price button step: 2 gives 0.01 with "0.00", 3 gives 0.001 with "0.000", and any
     * other value gives 0.01 formatted with priceStep. It is set from header field 3801 (or -1) or
     * from the 2939 decimals for the special account.
     */
    int priceDecimalDigits = 2;
    String lastPriceInput = "";
    private String savedPrice = "";
    /**
     * DecimalFormat-style pattern with as many zeros after the point as the default price had,
     * used by the price buttons when priceDecimalDigits is neither 2 nor 3.
     */
    String priceStep = "0.00";
    /**
     * False until a 2939 reply is parsed for the current code. While false, subscribeQuote asks
     * for both 2939 and 2940; afterwards it asks for 2940 only.
     */
    boolean quoteReceived = false;
    /**
     * Set when the 2939 reply shows market type 67 with level 1 or 2; the book rows are then
     * relabelled and the first buy tier is also shown as the reference deal price.
     */
    boolean callAuctionMatched = false;
    /**
     * True when AppConfig.getBrokerId() returns 8661. It moves the limit prices, decimals and
     * default price from the trade lookup reply to the quote packets.
     */
    private boolean isSpecialAccount = false;
    String pendingStockCode = null;
    /**
     * Market type byte from the 2939 reply; 67 is the value the handler labels as call auction,
     * and it is reset to 0 when the code is cleared.
     */
    int marketType = 0;
    /**
     * Loop condition of QuoteRefreshThread: cleared when the thread starts and set again in
     * onDestroy so the poller exits after its current sleep.
     */
    private boolean threadStopped = true;
    /**
     * The three request fields let handleResponse tell replies apart by identity, so each must be
     * reassigned before its request is sent.
     */
    private TradeRequest priceQueryRequest = null;
    private TradeRequest maxVolumeRequest = null;
    private TradeRequest entrustRequest = null;


    @Override
    public final void initViews() {
        // The layout is inflated with no parent and handed to the base class; the commission
        // spinner and the book views are found on rootView instead of this inflated view.
        View view = layoutInflater.inflate(R.layout.three_trade_entrust_new, null);
        setContentLayout(view);
        canNumText = (TextView) view.findViewById(R.id.can_num_text);
        stockNameText = (TextView) view.findViewById(R.id.stock_name_text);
        accountSpinner = (DropDownEditTextView) view.findViewById(R.id.account_spinner1);
        operateBtn = (Button) view.findViewById(R.id.operate_btn);
        stockCodeEdit = (EditText) view.findViewById(R.id.stock_code_et);
        dealModeLayout = (LinearLayout) view.findViewById(R.id.ll_zrfs_cj);
        dealModeText = (TextView) view.findViewById(R.id.tv_zrfs);
        investorLevelText = (TextView) view.findViewById(R.id.tv_cj);
        priceEdit = (EditText) view.findViewById(R.id.stock_price_et);
        limitDownText = (TextView) view.findViewById(R.id.tv_dt);
        operateNumEdit = (EditText) view.findViewById(R.id.stock_operate_et);
        canNumValueText = (TextView) view.findViewById(R.id.can_num_value_text);
        limitUpText = (TextView) view.findViewById(R.id.tv_zt);
        buy1NameText = (TextView) view.findViewById(R.id.tv_buy1_name);
        buy2NameText = (TextView) view.findViewById(R.id.tv_buy2_name);
        buy3NameText = (TextView) view.findViewById(R.id.tv_buy3_name);
        sell1NameText = (TextView) view.findViewById(R.id.tv_sell1_name);
        sell2NameText = (TextView) view.findViewById(R.id.tv_sell2_name);
        sell3NameText = (TextView) view.findViewById(R.id.tv_sell3_name);
        buy01PriceText = (TextView) view.findViewById(R.id.buy01_price_text);
        sell01PriceText = (TextView) view.findViewById(R.id.sell01_price_text);
        buy02PriceText = (TextView) view.findViewById(R.id.buy02_price_text);
        sell02PriceText = (TextView) view.findViewById(R.id.sell02_price_text);
        buy03PriceText = (TextView) view.findViewById(R.id.buy03_price_text);
        sell03PriceText = (TextView) view.findViewById(R.id.sell03_price_text);
        buy01NumText = (TextView) view.findViewById(R.id.buy01_num_text);
        buy02NumText = (TextView) view.findViewById(R.id.buy02_num_text);
        buy03NumText = (TextView) view.findViewById(R.id.buy03_num_text);
        sell01NumText = (TextView) view.findViewById(R.id.sell01_num_text);
        sell02NumText = (TextView) view.findViewById(R.id.sell02_num_text);
        sell03NumText = (TextView) view.findViewById(R.id.sell03_num_text);
        latestDealPriceText = (TextView) view.findViewById(R.id.tv_zxcjj);
        refDealPriceText = (TextView) view.findViewById(R.id.tv_ckcjj);
        numPlusBtn = (ImageView) view.findViewById(R.id.num_plus_btn);
        numAddBtn = (ImageView) view.findViewById(R.id.num_add_btn);
        pricePlusBtn = (ImageView) view.findViewById(R.id.price_plus_btn);
        priceAddBtn = (ImageView) view.findViewById(R.id.price_add_btn);
        buy1Layout = (LinearLayout) view.findViewById(R.id.buy_1);
        buy2Layout = (LinearLayout) view.findViewById(R.id.buy_2);
        buy3Layout = (LinearLayout) view.findViewById(R.id.buy_3);
        sell1Layout = (LinearLayout) view.findViewById(R.id.sall_1);
        sell2Layout = (LinearLayout) view.findViewById(R.id.sall_2);
        sell3Layout = (LinearLayout) view.findViewById(R.id.sall_3);
        refDealLayout = (LinearLayout) view.findViewById(R.id.ll_ckcjc);
        latestDealLayout = (LinearLayout) view.findViewById(R.id.ll_zxcjj);
        fiveLevelLayout = (LinearLayout) view.findViewById(R.id.five_buyorsell);
        codeLayout = (LinearLayout) view.findViewById(R.id.ll_code);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_count);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content3);
        commissionModeSpinner = (DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf);
        buySellFiveWidget = (BuySellFiveWidget) rootView.findViewById(R.id.bsfw);
        fiveLevelView = rootView.findViewById(R.id.llFiveBuySell);
        threeLevelView = rootView.findViewById(R.id.llThreeBuySell);
        // Must come after operateNumEdit is bound, because the helper captures that EditText.
        initKeyboardHelper();
        accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public final void onItemChange(String s, int index) {
                // A null item means nothing was chosen, so the previous accountInfo is kept.
                if (s == null) {
                    return;
                }
                // The index is the row index because the spinner data was built in
                // TradeData.accounts order; the triple of blanks makes the confirm check report a
                // missing account.
                accountInfo = TradeData.accounts.length == 0 ? new String[]{"", "", ""} : TradeData.accounts[index];
            }
        });
        this.operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closes the custom number panel first so the dialog is not covered.
                if (fiveLevelHelper.isShowing()) {
                    fiveLevelHelper.hide();
                }
                // Both the market code and the account number must be present; the empty-list
                // placeholder fails this test.
                if (accountInfo == null || accountInfo[0] == null || accountInfo[1] == null || accountInfo[0].equals("") || accountInfo[1].equals("")) {
                    showTip("　　没有股东账号，无法完成交易。");
                    return;
                }
                // In protected-price mode the price is not counted as a required field here; it is
                // checked separately below.
                if (stockCodeEdit.getText().length() == 0 || operateNumEdit.getText().length() == 0) {
                    if (isProtectedPriceMode()) {
                        showTip("　　股票代码、数量都必须填写。");
                        return;
                    } else {
                        showTip("　　股票代码、价格、数量都必须填写。");
                        return;
                    }
                }
                // The length filter caps the code at six characters, so this only rejects codes
                // that are too short.
                if (stockCodeEdit.getText().length() != 6) {
                    showTip("　　股票代码须为完整 6 位。");
                    return;
                }
                // A missing price stops the order in both modes, with a protected-limit wording
                // when that mode is active.
                if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                    if (isProtectedPriceMode()) {
                        showTip("　　请先填写保护限价。");
                        return;
                    } else {
                        showTip("　　股票代码、价格、数量都必须填写。");
                        return;
                    }
                }
                // Confirmation rows: account, name, code and volume, then either the protection
                // limit and commission mode or the plain order price.
                DialogModel model = DialogModel.create();
                model.add("股东账号:", accountSpinner.getCurrentItem());
                model.add("股票名称:", stockNameText.getText().toString());
                model.add("股票代码:", stockCodeEdit.getText().toString());
                model.add("委托数量:", operateNumEdit.getText().toString());
                if (isProtectedPriceMode()) {
                    model.add("保护限价:", priceEdit.getText().toString());
                    model.add("委托方式:", commissionModeSpinner.getCurrentItem());
                } else {
                    model.add("委托价格:", priceEdit.getText().toString());
                }
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(actionText + "确认");
                dialog.setTableData(model.getTableList());
                // Likely makes the dialog show contentText, the warnings gathered below, in a
                // warning colour.
                dialog.warnColorFlag = true;
                StringBuffer buffer = new StringBuffer();
                boolean hasWarning = false;
                // Limit checks only apply to plain limit orders; "" and "--" mean the limit price
                // is not yet known, so the comparison is skipped.
                if (!isProtectedPriceMode()) {
                    if (!limitUpText.getText().toString().equals("") && !limitUpText.getText().toString().equals("--")
                            && Functions.parseNumber(priceEdit.getText().toString()) > Functions.parseNumber(limitUpText.getText().toString())) {
                        // The warning text depends on the side: any actionType other than 0 gets
                        // the sell wording.
                        if (actionType != 0) {
                            buffer.append("卖出的价格高于涨停价,交易可能不会成功!\n");
                        } else {
                            buffer.append("买入的价格高于涨停价,交易可能不会成功!\n");
                        }
                    }
                    if (!limitDownText.getText().toString().equals("") && !limitDownText.getText().toString().equals("--")
                            && Functions.parseNumber(priceEdit.getText().toString()) < Functions.parseNumber(limitDownText.getText().toString())) {
                        if (actionType != 0) {
                            buffer.append("卖出的价格低于跌停价,交易可能不会成功!\n");
                        } else {
                            buffer.append("买入的价格低于跌停价,交易可能不会成功!\n");
                        }
                    }
                }
                // Empty text counts as 0, so an empty available count ("" rather than "--") makes
                // any volume above 0 trigger the warning.
                double operateNum = operateNumEdit.getText().toString().equals("") ? 0.0D : MoneyUtil.parseDouble(operateNumEdit.getText().toString());
                double canNum = canNumValueText.getText().toString().equals("") ? 0.0D : MoneyUtil.parseDouble(canNumValueText.getText().toString());
                // Example: volume 1500 against a displayed maximum of 1200 adds the over-maximum
                // line; hasWarning is set only here, so the closing sentence follows this line and
                // not the limit warnings.
                if (operateNum > canNum) {
                    buffer.append(actionText + "的数量大于" + maxCanText + "，\n");
                    hasWarning = true;
                }
                if (hasWarning) {
                    buffer.append("交易可能不会成功。");
                }
                dialog.contentText = buffer.toString();
                // Confirming does not submit straight away for buys when the appropriateness check
                // is on; the controller later calls onPass, onClose or showMessage on this
                // fragment.
                dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        if (actionType == 0 && AppConfig.isAppropriatenessEnabled()) {
                            AppropriatenessController.getInstance().reset();
                            // Starts the check with the typed code and the selected market and
                            // account; the three trailing literal arguments are passed through
                            // unchanged.
                            AppropriatenessController.getInstance().startTrade(getActivity(), ThreeTradeEntrustNew.this,
                                    stockCodeEdit.getText().toString(), accountInfo[0], accountInfo[1], "11",
                                    "21", "0");
                        } else {
                            // Sells, and buys with the check disabled, submit without a check
                            // token.
                            submitOrder(null);
                        }
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), null);
                dialog.showDialog(getActivity());
            }
        });
        // Consuming the touch (returning true) keeps the system keyboard from opening; the custom
        // panel is shown instead and the cursor is moved to the end.
        this.operateNumEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                hideSoftInput();
                fiveLevelHelper.show();
                operateNumEdit.requestFocus();
                operateNumEdit.setSelection(operateNumEdit.getText().length());
                return true;
            }
        });
        // Keeps the custom panel in step with focus: it appears when the volume box gains focus
        // and hides when focus leaves.
        this.operateNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideSoftInput();
                    fiveLevelHelper.show();
                } else {
                    fiveLevelHelper.hide();
                }
            }
        });
        // Lowers the volume by one step and never goes below zero. Codes starting 83, 43, 82 or 87
        // step by 1000 in lot mode and by 1 otherwise; other codes step by 100 in lot mode and by
        // 1 otherwise; any side other than 0 or 1 steps by 100.
        this.numPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Requires a complete code, a loaded name and a typed volume; otherwise the click
                // does nothing.
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("") ||
                        operateNumEdit.getText().toString() == null || operateNumEdit.getText().toString().equals("")) {
                    return;
                }
                int volume = MoneyUtil.parseInt(operateNumEdit.getText().toString());
                if (actionType == 0 || actionType == 1) {
                    // Example: code 830001, lot mode (three-level view and not call auction),
                    // volume 2500 becomes 1500, while volume 800 stays unchanged because it is
                    // below the 1000 step.
                    if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                        int step = (!isFiveLevelShown() && !isCallAuction()) ? 1000 : 1;
                        if (volume >= step) {
                            operateNumEdit.setText("" + (volume - step));
                        }
                    } else if (!isFiveLevelShown() && !isCallAuction()) {
                        if (volume >= 100) {
                            operateNumEdit.setText("" + (volume - 100));
                        }
                    } else {
                        if (volume > 0) {
                            operateNumEdit.setText("" + (volume - 1));
                        }
                    }
                } else if (volume >= 100) {
                    operateNumEdit.setText("" + (volume - 100));
                }
                // Keeps the cursor at the end and the focus on the box, so the custom panel stays
                // attached to it.
                operateNumEdit.setSelection(operateNumEdit.getText().length());
                operateNumEdit.requestFocus();
            }
        });
        // Raises the volume by one step, using the same prefix and mode rules as the minus button;
        // an empty box is seeded with a single step instead.
        this.numAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (stockCode.length() != 6) {
                    return;
                }
                // Lot mode means the three-level view is shown and the market is not call auction;
                // the 1000 step applies only to the listed code prefixes.
                int step = (!isFiveLevelShown() && !isCallAuction()) ? 1000 : 1;
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (operateNumEdit.getText().toString() == null || operateNumEdit.getText().toString().equals("")) {
                    // Seed values: 1000 or 1 for the listed prefixes, 100 for other codes in lot
                    // mode, 1 in share mode, and 100 for any other side.
                    if (actionType == 0 || actionType == 1) {
                        if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                            operateNumEdit.setText(String.valueOf(step));
                        } else if (!isFiveLevelShown() && !isCallAuction()) {
                            operateNumEdit.setText("100");
                        } else {
                            operateNumEdit.setText("1");
                        }
                    } else {
                        operateNumEdit.setText("100");
                    }
                } else {
                    // Example: code 600000 in lot mode with volume 300 becomes 400; in share mode
                    // it becomes 301.
                    int volume = MoneyUtil.parseInt(operateNumEdit.getText().toString());
                    if (actionType == 0 || actionType == 1) {
                        if (stockCode.substring(0, 2).equals("83") || stockCode.substring(0, 2).equals("43") || stockCode.substring(0, 2).equals("82") || stockCode.substring(0, 2).equals("87")) {
                            operateNumEdit.setText("" + (volume + step));
                        } else if (!isFiveLevelShown() && !isCallAuction()) {
                            operateNumEdit.setText("" + (volume + 100));
                        } else {
                            operateNumEdit.setText("" + (volume + 1));
                        }
                    } else {
                        operateNumEdit.setText("" + (volume + 100));
                    }
                }
                operateNumEdit.setSelection(operateNumEdit.getText().length());
                operateNumEdit.requestFocus();
            }
        });
        // Lowers the price by one tick while it is above zero. Example with two decimals: 3.50
        // becomes 3.49. With three decimals, 1.234 becomes 1.233. Any other digit setting
        // subtracts 0.01 and formats with priceStep.
        this.pricePlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                    return;
                }
                // Non-numeric text parses through MoneyUtil; if the result is not above zero the
                // price is left as typed.
                double price = MoneyUtil.parseDouble(priceEdit.getText().toString());
                if (price > 0.0D) {
                    switch (priceDecimalDigits) {
                        case 2:
                            priceEdit.setText(MoneyUtil.format(price - 0.01D, "0.00"));
                            break;
                        case 3:
                            priceEdit.setText(MoneyUtil.format(price - 0.001D, "0.000"));
                            break;
                        default:
                            priceEdit.setText(MoneyUtil.format(price - 0.01D, priceStep));
                    }
                }
                // Whole-lot estimate: for example 10000 / 3.49 = 2865.3, divided by 100 gives
                // 28.65, truncated to 28 and times 100 gives 2800.
                if (availableFund > 0.0D && MoneyUtil.parseDouble(priceEdit.getText().toString()) > 0.0D) {
                    canNumValueText.setText("" + (int) (availableFund / MoneyUtil.parseDouble(priceEdit.getText().toString()) / 100.0D) * 100);
                }
            }
        });
        // Raises the price by one tick; an empty box starts at 0.01 whatever the decimal setting.
        // Example: 3.49 becomes 3.50 with two decimals.
        this.priceAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (stockCode.length() != 6) {
                    return;
                }
                if (stockNameText.getText().toString() == null || stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (priceEdit.getText().toString() == null || priceEdit.getText().toString().equals("")) {
                    priceEdit.setText("0.01");
                } else {
                    double price = MoneyUtil.parseDouble(priceEdit.getText().toString());
                    switch (priceDecimalDigits) {
                        case 2:
                            priceEdit.setText(MoneyUtil.format(price + 0.01D, "0.00"));
                            break;
                        case 3:
                            priceEdit.setText(MoneyUtil.format(price + 0.001D, "0.000"));
                            break;
                        default:
                            priceEdit.setText(MoneyUtil.format(price + 0.01D, priceStep));
                    }
                }
                if (availableFund > 0.0D && MoneyUtil.parseDouble(priceEdit.getText().toString()) > 0.0D) {
                    canNumValueText.setText("" + (int) (availableFund / MoneyUtil.parseDouble(priceEdit.getText().toString()) / 100.0D) * 100);
                }
            }
        });
        // Tapping a limit price copies it into the price box unless it still shows the "--"
        // placeholder; this fires the price watcher.
        this.limitUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!limitUpText.getText().toString().equals("--")) {
                    priceEdit.setText(limitUpText.getText().toString());
                }
            }
        });
        this.limitDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!limitDownText.getText().toString().equals("--")) {
                    priceEdit.setText(limitDownText.getText().toString());
                }
            }
        });
        // Action id 6 is the IME "done" action. It recalculates the whole-lot estimate with long
        // arithmetic and returns false, so the default editor handling still runs.
        this.priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (6 == actionId && stockNameText.getText().toString() != null &&
                        !stockNameText.getText().toString().equals("") &&
                        availableFund > 0.0D && MoneyUtil.parseDouble(priceEdit.getText().toString()) > 0.0D) {
                    canNumValueText.setText("" + (long) (availableFund / MoneyUtil.parseDouble(priceEdit.getText().toString()) / 100.0D) * 100L);
                }
                return false;
            }
        });
        // Caps the code at six characters, so a length of six in the watcher always means a
        // complete code.
        this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete code is stored, looked up at once and the keyboard is closed;
                // everything below resets the form for any shorter text.
                if (s.length() == 6) {
                    stockCode = s.toString();
                    queryStockInfo();
                    ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(stockCodeEdit.getWindowToken(), 0);
                    return;
                }
                // Clears the panel's maximum and returns it to lot mode so a stale limit from the
                // previous code does not carry over.
                if (fiveLevelHelper != null) {
                    fiveLevelHelper.maxCount = 0;
                    fiveLevelHelper.setLotMode();
                }
                stockCode = "";
                // Every quote and limit field goes back to the "--" placeholder, and -16777216 is
                // opaque black, which undoes the tier colouring.
                pendingStockCode = null;
                stockNameText.setText("");
                priceEdit.setText("");
                operateNumEdit.setText("");
                canNumValueText.setText("--");
                limitDownText.setText("--");
                limitUpText.setText("--");
                buy01PriceText.setText("--");
                buy01PriceText.setTextColor(-16777216);
                sell01PriceText.setText("--");
                sell01PriceText.setTextColor(-16777216);
                buy02PriceText.setText("--");
                buy02PriceText.setTextColor(-16777216);
                sell02PriceText.setText("--");
                sell02PriceText.setTextColor(-16777216);
                buy03PriceText.setText("--");
                buy03PriceText.setTextColor(-16777216);
                sell03PriceText.setText("--");
                sell03PriceText.setTextColor(-16777216);
                latestDealPriceText.setText("--");
                latestDealPriceText.setTextColor(-16777216);
                refDealPriceText.setText("--");
                refDealPriceText.setTextColor(-16777216);
                buy01NumText.setText("--");
                buy01NumText.setTextColor(-16777216);
                buy02NumText.setText("--");
                buy02NumText.setTextColor(-16777216);
                buy03NumText.setText("--");
                buy03NumText.setTextColor(-16777216);
                sell01NumText.setText("--");
                sell01NumText.setTextColor(-16777216);
                sell02NumText.setText("--");
                sell02NumText.setTextColor(-16777216);
                sell03NumText.setText("--");
                sell03NumText.setTextColor(-16777216);
                // Forgetting the quote state makes the next subscription request the 2939 packet
                // again.
                quoteReceived = false;
                latestPrice = null;
                decimalPlaces = 0;
                priceScale = 0;
                // Stops periodic quote subscriptions until a new lookup succeeds; this
                // dereferences quoteThread, so it must exist before any code text changes.
                quoteThread.subscribeDue = false;
                // Lets the next stock receive a default price and an immediate max-volume query.
                priceFirstTime = true;
                buy1NameText.setText("买一");
                sell1NameText.setText("卖一");
                buy2NameText.setText("买二");
                sell2NameText.setText("卖二");
                buy3NameText.setText("买三");
                sell3NameText.setText("卖三");
                dealModeText.setText("");
                investorLevelText.setText("");
                // Restores the plain tier labels and clears the call-auction flag so the reference
                // price stops following buy tier 1.
                callAuctionMatched = false;
                marketCode = null;
                priceEdit.setHint("委托价格");
                stockInfo = null;
                buySellFiveWidget.clear();
                marketType = 0;
                // Resets the board to whichever view market type 0 selects, and reloads the
                // commission modes so the spinner returns to position 0.
                switchLevelView(0);
                loadCommissionModes();
            }
        });
        // Drives the max-volume query from price edits: the first price queries at once, and later
        // buy edits reset priceTick and set priceCheckDue, so the poller queries about two seconds
        // after typing stops. Later sell edits schedule nothing.
        this.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                lastPriceInput = priceEdit.getText().toString();
                if (priceFirstTime) {
                    queryMaxVolume();
                } else if (actionType == 0) {
                    quoteThread.priceTick = 0;
                    quoteThread.priceCheckDue = true;
                }
            }
        });
        // Tapping a tier row copies its price into the price box, skipping empty and "--" cells;
        // each row below repeats this for its own tier or deal price.
        this.buy1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(buy01PriceText.getText().toString()) && !"--".equals(buy01PriceText.getText().toString())) {
                    priceEdit.setText(buy01PriceText.getText().toString());
                }
            }
        });
        this.buy2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(buy02PriceText.getText().toString()) && !"--".equals(buy02PriceText.getText().toString())) {
                    priceEdit.setText(buy02PriceText.getText().toString());
                }
            }
        });
        this.buy3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(buy03PriceText.getText().toString()) && !"--".equals(buy03PriceText.getText().toString())) {
                    priceEdit.setText(buy03PriceText.getText().toString());
                }
            }
        });
        this.sell1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(sell01PriceText.getText().toString()) && !"--".equals(sell01PriceText.getText().toString())) {
                    priceEdit.setText(sell01PriceText.getText().toString());
                }
            }
        });
        this.sell2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(sell02PriceText.getText().toString()) && !"--".equals(sell02PriceText.getText().toString())) {
                    priceEdit.setText(sell02PriceText.getText().toString());
                }
            }
        });
        this.sell3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(sell03PriceText.getText().toString()) && !"--".equals(sell03PriceText.getText().toString())) {
                    priceEdit.setText(sell03PriceText.getText().toString());
                }
            }
        });
        this.refDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(refDealPriceText.getText().toString()) && !"--".equals(refDealPriceText.getText().toString())) {
                    priceEdit.setText(refDealPriceText.getText().toString());
                }
            }
        });
        this.latestDealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!TextUtils.isEmpty(latestDealPriceText.getText().toString()) && !"--".equals(latestDealPriceText.getText().toString())) {
                    priceEdit.setText(latestDealPriceText.getText().toString());
                }
            }
        });
        // Clicks in the five-level widget go through BuySellClickListener, which receives this
        // fragment.
        buySellFiveWidget.setClickListener(new BuySellClickListener(this));
        // Must run before clearStockCode, because the code watcher that clearing may fire uses
        // quoteThread, which initFromArguments creates.
        initFromArguments();
        // Starts from an empty code so the form is in its reset state before any passed-in code is
        // applied.
        clearStockCode();
        // Typing the passed code already triggers a lookup through the watcher when it is six
        // characters long; the explicit call also covers shorter passed values.
        if (this.initialStockCode != null) {
            this.stockCodeEdit.setText(this.initialStockCode);
            this.stockCode = this.initialStockCode;
            queryStockInfo();
        }
    }

    /**
     * When the appropriateness check is waiting on this fragment, resuming lets the controller go
     * on to its next step.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.isAppropriatenessEnabled() && AppropriatenessController.getInstance().isListener(this) && AppropriatenessController.getInstance().busy) {
            AppropriatenessController.getInstance().proceedNext();
        }
    }

    /**
     * Only raises the base-class refresh flag.
     */
    @Override
    public final void setRefreshFlag() {
        refreshFlag = true;
    }

    /**
     * Reads the screen arguments, starts the poller and applies side-specific texts, colours and
     * account data; initViews calls it after all views are bound.
     */
    private void initFromArguments() {
        Bundle args = getArguments();
        if (args != null) {
            actionType = args.getInt("screenId");
            initialStockCode = args.getString("scode");
            priceHint = args.getString("price");
            initialAccount = args.getString("saccount");
        }
        if (AppConfig.getBrokerId() == 8661) {
            isSpecialAccount = true;
        }
        // The thread is started only while threadStopped is true, and clearing the flag keeps its
        // loop running.
        quoteThread = new QuoteRefreshThread();
        if (threadStopped) {
            quoteThread.start();
            threadStopped = false;
        }
        actionText = actionType == 0 ? "买入" : "卖出";
        maxCanText = actionType == 0 ? "最多可买" : "最多可卖";
        this.operateBtn.setText(actionText);
        canNumText.setText(maxCanText);
        commissionModeSpinner.setEditable(false);
        // Entry text is the market name for the row's market code plus the account number, in
        // TradeData.accounts order.
        ArrayList<String> accountList = new ArrayList<String>();
        if (TradeData.accounts != null) {
            for (int i = 0; i < TradeData.accounts.length; i++) {
                accountList.add(TradeData.getMarketName(TradeData.accounts[i][0]) + " " + TradeData.accounts[i][1]);
            }
        }
        // 0 is View.VISIBLE; the account list is shown but cannot be typed into.
        this.accountSpinner.setVisibility(0);
        this.accountSpinner.setEditable(false);
        this.accountSpinner.setData(accountList, 0, true);
        // Uses the spinner's initial position to pick the matching account row, or blanks when
        // there are no accounts.
        int position = accountSpinner.getSelectedItemPosition();
        accountInfo = TradeData.accounts.length == 0 ? new String[]{"", "", ""} : TradeData.accounts[position];
        buySellFiveWidget.setBuySellType(actionType);
        // Buy screens get red frames and buttons; every other side gets blue.
        if (actionType == 0 || actionType == 0) {
            commissionModeSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            accountSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            fiveLevelLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.contentLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.codeLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.priceLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.countLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            pricePlusBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            priceAddBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            numPlusBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            numAddBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            operateBtn.setBackgroundResource(R.drawable.wt_button_buy);
            operateBtn.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            buy1Layout.setBackgroundResource(R.drawable.xc_buy);
            buy2Layout.setBackgroundResource(R.drawable.xc_buy);
            buy3Layout.setBackgroundResource(R.drawable.xc_buy);
            sell1Layout.setBackgroundResource(R.drawable.xc_buy);
            sell2Layout.setBackgroundResource(R.drawable.xc_buy);
            sell3Layout.setBackgroundResource(R.drawable.xc_buy);
            refDealLayout.setBackgroundResource(R.drawable.xc_buy);
            latestDealLayout.setBackgroundResource(R.drawable.xc_buy);
        } else {
            commissionModeSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            accountSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            fiveLevelLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.contentLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.codeLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.priceLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.countLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            pricePlusBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            priceAddBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            numPlusBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            numAddBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            operateBtn.setBackgroundResource(R.drawable.wt_button_sell);
            operateBtn.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            buy1Layout.setBackgroundResource(R.drawable.xc_sell);
            buy2Layout.setBackgroundResource(R.drawable.xc_sell);
            buy3Layout.setBackgroundResource(R.drawable.xc_sell);
            sell1Layout.setBackgroundResource(R.drawable.xc_sell);
            sell2Layout.setBackgroundResource(R.drawable.xc_sell);
            sell3Layout.setBackgroundResource(R.drawable.xc_sell);
            refDealLayout.setBackgroundResource(R.drawable.xc_sell);
            latestDealLayout.setBackgroundResource(R.drawable.xc_sell);
        }
        // Listener for changes of commission mode, then the mode list is filled starting at
        // position 0.
        this.commissionModeSpinner.setOnItemChangeListener(new CommissionModeListener(this));
        loadCommissionModes();
    }

    /**
     * Binds the custom number panel to the host activity's content view; it casts the activity, so
     * the fragment must be hosted by ThreeTradeFragmentActivity.
     */
    private void initKeyboardHelper() {
        View contentView = ((ThreeTradeFragmentActivity) getActivity()).contentView;
        fiveLevelHelper = new InputPanelHelper(contentView, getActivity(),
                this.operateNumEdit, contentView.findViewById(R.id.trade_content_base));
    }

    /**
     * Reloads the base-class table; the argument true is passed straight to loadTableData.
     */
    @Override
    public final void refreshData() {
        loadTableData(true);
    }

    /**
     * Adds the fixed extra fields this screen's table query needs, with "1026" set to "1" and the
     * others empty.
     */
    @Override
    public final RequestBuilder addQueryParams(RequestBuilder builder) {
        builder.put("1026", "1").put("1036", "").put("1206", "").put("1277", "");
        return builder;
    }

    /**
     * Clicking a table row loads its code and account. Clearing the code first makes the watcher
     * reset the form even when the row has the same code as the current one.
     */
    @Override
    public final void onRowSelected(TableLayoutGroup.RowData row, int position, String[] colNames, String[] colValues) {
        this.stockCodeEdit.setText("");
        Hashtable data = getRowData(position);
        String stockCode = (String) data.get("1036");
        if (!TextUtils.isEmpty(stockCode)) {
            this.stockCodeEdit.setText(stockCode);
        }
        String account = (String) data.get("1021");
        int count = TradeData.accounts.length;
        // Selects a row whose market code equals the row's "1021" value. A matching account with
        // flag "1" wins and ends the search; otherwise the last match stays selected. Example:
        // rows X(flag 0), X(flag 1) select the second row.
        for (int i = 0; i < count; i++) {
            if (TradeData.accounts[i][0].equals(account)) {
                String bankId = TradeData.accounts[i][2];
                if (bankId != null && bankId.equals("1")) {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    break;
                }
                accountSpinner.setData(accountSpinner.getDataList(), i, true);
            }
        }
    }

    /**
     * Appropriateness callback: shows the message if there is one and clears the form, which
     * abandons the pending order.
     */
    @Override
    public final void showMessage(String message) {
        if (message != null) {
            showTip(message);
        }
        clearStockCode();
    }

    /**
     * Appropriateness callback when the check cannot finish; the order is not sent.
     */
    @Override
    public final void onClose() {
        showTip("网络或接口异常，适当性检查中断");
    }

    /**
     * Appropriateness callback on success; its token is sent with the order as field "6225".
     */
    @Override
    public final void onPass(String pels) {
        submitOrder(pels);
    }

    /**
     * 67 is the market type the 2939 handler labels as call auction.
     */
    final boolean isCallAuction() {
        return this.marketType == 67;
    }

    /**
     * 0 is View.VISIBLE; switchLevelView decides which book view is visible.
     */
    final boolean isFiveLevelShown() {
        return this.fiveLevelView.getVisibility() == 0;
    }

    /**
     * Protected-price mode needs both the five-level view and a commission mode other than
     * position 0; it changes validation, dialog rows, the max-volume request and the order request
     * type.
     */
    final boolean isProtectedPriceMode() {
        return isFiveLevelShown() && this.commissionModeSpinner.getRealPosition() > 0;
    }

    /**
     * Sets soft input mode 3 on the window and closes the system keyboard, so it does not compete
     * with the custom number panel.
     */
    final void hideSoftInput() {
        getActivity().getWindow().setSoftInputMode(3);
        ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.priceEdit.getWindowToken(), 0);
    }

    /**
     * Setting the code box empty runs the code watcher, which resets every quote, price and volume
     * field.
     */
    private void clearStockCode() {
        this.stockCodeEdit.setText("");
    }

    /**
     * Names of dictionary "9" feed the spinner; the values at the same index are sent as field
     * "1213" when protected-price mode is used.
     */
    final void loadCommissionModes() {
        String[] modes = TradeData.getDictNames("9");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < modes.length; i++) {
            list.add(modes[i]);
        }
        commissionModeSpinner.setData(list, 0, false);
    }

    /**
     * Sends lookup 11102 for the current code; its reply is handled in the priceQueryRequest
     * branch of handleResponse. An empty code sends nothing.
     */
    public final void queryStockInfo() {
        if (stockCode != null && !stockCode.equals("")) {
            RequestBuilder builder = TradeData.createRequest("11102")
                    .put("1003", "0")
                    .put("1036", stockCode);
            RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
            this.priceQueryRequest = new TradeRequest(packets);
            registRequestListener(this.priceQueryRequest);
            sendRequest(priceQueryRequest, false);
        }
    }

    /**
     * Sends the quote batch for the current code, but only while logged in. The 2939 packet is
     * included until quoteReceived is set, and 2940 is always included.
     */
    public final void subscribeQuote() {
        if (!TradeData.isLoggedIn()) {
            return;
        }
        if (stockCode == null) {
            return;
        }
        // The key combines the code with the market code from the lookup reply, so this must run
        // after that reply has set marketCode.
        String subscribeKey = Functions.buildMarketCode(stockCode, marketCode);
        QuoteRequest[] packets;
        if (!quoteReceived) {
            packets = new QuoteRequest[2];
            packets[0] = new QuoteRequest(2939);
            packets[0].setCode(subscribeKey);
            packets[1] = new QuoteRequest(2940);
            packets[1].setCode(subscribeKey);
        } else {
            packets = new QuoteRequest[1];
            packets[0] = new QuoteRequest(2940);
            packets[0].setCode(subscribeKey);
        }
        quoteRequest = new BatchRequest(packets);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest, false);
        // Resetting the tick makes the poller send the next subscription about five seconds from
        // now.
        QuoteRefreshThread poller = quoteThread;
        if (poller != null) {
            poller.subscribeTick = 0;
        }
    }

    /**
     * Asks for the maximum volume at the current price; it needs a complete code and an account.
     * The reply sets the available count and the panel limit.
     */
    public final void queryMaxVolume() {
        if (stockCode == null || stockCode.length() != 6 || accountInfo == null) {
            return;
        }
        // Clearing the due flag stops the poller from firing this same query again.
        QuoteRefreshThread poller = quoteThread;
        if (poller != null) {
            poller.priceCheckDue = false;
        }
        // An empty price box falls back to priceHint, so the first query can run before a price is
        // shown.
        String price = priceEdit.getText().toString().length() > 0 ? priceEdit.getText().toString() : priceHint;
        String tags = null;
        // Side tags: 44 for buy and 45 for sell; any other actionType leaves the tag null.
        switch (actionType) {
            case 0:
                tags = "44";
                break;
            case 1:
                tags = "45";
                break;
        }
        RequestBuilder builder = TradeData.createRequest("12124")
                .put("1026", tags)
                .put("1021", accountInfo[0])
                .put("1019", accountInfo[1])
                .put("1036", stockCode)
                .put("1041", Functions.safeString(price));
        // In protected-price mode the dictionary value of the chosen commission mode is added as
        // field "1213".
        if (isProtectedPriceMode()) {
            builder.put("1213", TradeData.getDictValues("9")[commissionModeSpinner.getRealPosition()]);
        }
        RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
        maxVolumeRequest = new TradeRequest(packets);
        registRequestListener(maxVolumeRequest);
        sendRequest(maxVolumeRequest, false);
    }

    /**
     * Builds and sends the order from the form fields; pels is the appropriateness token or null.
     * pendingAction is set first so a timeout or network error is reported as a possibly submitted
     * order.
     */
    public final void submitOrder(String pels) {
        if (accountInfo == null) {
            return;
        }
        pendingAction = 1;
        String stockCode = stockCodeEdit.getText().toString();
        String price = this.priceEdit.getText().toString();
        String vol = this.operateNumEdit.getText().toString();
        String entrustType = null;
        // Entrust type: protected-price mode sends 0 for buy and 1 for sell, plain limit orders
        // send 81 for buy and 82 for sell, and any other side leaves it null.
        switch (this.actionType) {
            case 0:
                if (isProtectedPriceMode()) {
                    entrustType = "0";
                } else {
                    entrustType = "81";
                }
                break;
            case 1:
                if (isProtectedPriceMode()) {
                    entrustType = "1";
                } else {
                    entrustType = "82";
                }
                break;
        }
        RequestBuilder builder;
        // Protected-price orders use request 22080 with the market code and the commission mode
        // value; plain limit orders use 12526 with a set of empty extra fields.
        if (isProtectedPriceMode()) {
            builder = TradeData.createRequest("22080")
                    .put("1026", entrustType)
                    .put("1021", accountInfo[0])
                    .put("1019", accountInfo[1])
                    .put("1003", Functions.safeString(marketCode))
                    .put("1036", stockCode)
                    .put("1041", price)
                    .put("1040", vol)
                    .put("1029", "1");
            builder.put("1213", TradeData.getDictValues("9")[commissionModeSpinner.getSelectedItemPosition()]);
        } else {
            builder = TradeData.createRequest("12526")
                    .put("1026", entrustType)
                    .put("1021", accountInfo[0])
                    .put("1019", accountInfo[1])
                    .put("1036", stockCode)
                    .put("1041", price)
                    .put("1040", vol)
                    .put("1059", "")
                    .put("1347", "")
                    .put("2324", "")
                    .put("2325", "")
                    .put("1024", "");
        }
        // Field "6225" is only added when the order came through the appropriateness check.
        if (pels != null) {
            builder.put("6225", pels);
        }
        RequestPacket[] packets = new RequestPacket[]{new RequestPacket(builder.build())};
        entrustRequest = new TradeRequest(packets);
        registRequestListener(entrustRequest);
        sendRequest(entrustRequest, true);
        // Clears the form right after sending; the reply is recognised by request identity, not by
        // form content.
        clearStockCode();
    }

    /**
     * Shows the five-level book only when Functions.isFiveLevelMarket accepts the market type and
     * five-level quotes are enabled in AppConfig; otherwise the three-level board is shown.
     */
    final void switchLevelView(int marketType) {
        if (Functions.isFiveLevelMarket(marketType) && AppConfig.isFiveLevelQuoteEnabled()) {
            fiveLevelView.setVisibility(View.VISIBLE);
            threeLevelView.setVisibility(View.GONE);
        } else {
            fiveLevelView.setVisibility(View.GONE);
            threeLevelView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Routes replies: a BatchResponse carries quote packet 2939 or 2940, and a TradeResponse is
     * matched by identity to the lookup, max-volume or order request.
     */
    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        if (response == null) {
            return;
        } else if (response instanceof BatchResponse) {
            BatchResponse batchResponse = (BatchResponse) response;
            BatchResponse.BatchResponseItem item = batchResponse.item;
            if (item != null) {
                // 2939 reply: static stock facts. Fields are read in fixed order, so skipped
                // values must still be read to keep later offsets in place.
                if (item.type == 2939) {
                    // A reply that arrives after the code box was cleared is dropped so it cannot
                    // refill a reset form.
                    if (TextUtils.isEmpty(stockCodeEdit.getText())) {
                        return;
                    }
                    byte[] data = item.data;
                    if (data != null && data.length > 0) {
                        PacketReader reader = new PacketReader(data);
                        String stockNo = reader.readString();
                        stockName = reader.readString();
                        reader.readByte();
                        decimalPlaces = reader.readByte();
                        reader.readShort();
                        priceScale = reader.readInt();
                        int limitUp = reader.readInt();
                        int limitDown = reader.readInt();
                        reader.readInt();
                        reader.readInt();
                        reader.readByte();
                        reader.readInt();
                        int level = reader.readByte();
                        reader.readShort();
                        reader.readInt();
                        reader.readString();
                        reader.readShort();
                        int marketType = reader.readByte();
                        reader.close();
                        stockNameText.setText(stockName);
                        // Level 1 and 2 get their layer names; level 3 shows one of two names
                        // depending on AppConfig. Other levels leave the text unchanged.
                        switch (level) {
                            case 1:
                                investorLevelText.setText("基础层");
                                break;
                            case 2:
                                investorLevelText.setText("创新层");
                                break;
                            case 3:
                                if (AppConfig.showBeijingExchangeName()) {
                                    investorLevelText.setText("北交所");
                                } else {
                                    investorLevelText.setText("精选层");
                                }
                                break;
                        }
                        // Maps the market type byte to a trading-method label; unlisted values
                        // leave the label as it was.
                        switch (marketType) {
                            case 48:
                                dealModeText.setText("其他");
                                break;
                            case 66:
                                dealModeText.setText("集合竞价+连续竞价");
                                break;
                            case 67:
                                dealModeText.setText("集合竞价");
                                break;
                            case 77:
                                dealModeText.setText("做市");
                                break;
                            case 84:
                                dealModeText.setText("协议");
                                break;
                        }
                        // Call-auction stocks on level 1 or 2 relabel the tier rows as matched,
                        // unmatched and best, and route buy tier 1 to the reference price.
                        if (marketType == 67 && (level == 1 || level == 2)) {
                            buy1NameText.setText("匹配");
                            sell1NameText.setText("匹配");
                            buy2NameText.setText("未匹配");
                            sell2NameText.setText("未匹配");
                            buy3NameText.setText("最优");
                            sell3NameText.setText("最优");
                            callAuctionMatched = true;
                        }
                        // For the special account the limit prices and price digits come from this
                        // quote packet instead of the lookup reply.
                        if (isSpecialAccount) {
                            priceDecimalDigits = decimalPlaces;
                            String szZtPrice = formatPrice(limitUp, decimalPlaces);
                            String szDtPrice = formatPrice(limitDown, decimalPlaces);
                            limitUpText.setText(szZtPrice);
                            limitDownText.setText(szDtPrice);
                        }
                        // Must be stored before isCallAuction and the lot/share decision below,
                        // both of which read the field.
                        this.marketType = marketType;
                        switchLevelView(marketType);
                        // stockInfo exists only for the five-level view, so the 2940 handler
                        // checks for null before updating the widget.
                        if (isFiveLevelShown()) {
                            stockInfo = new StockVo(stockName, stockNo, 1, false);
                            stockInfo.setCp(priceScale);
                            stockInfo.setUnit(decimalPlaces);
                            stockInfo.setmDecimalLen(decimalPlaces);
                            stockInfo.setZtTradeValue(limitUp);
                            stockInfo.setDtTradeValue(limitDown);
                        }
                        // Lot mode when the three-level board is shown and the market is not call
                        // auction, share mode otherwise; this matches the 100/1000 versus 1 steps
                        // of the volume buttons.
                        if (!isFiveLevelShown() && !isCallAuction()) {
                            fiveLevelHelper.setLotMode();
                        } else {
                            fiveLevelHelper.setShareMode();
                        }
                        // Later subscriptions for this code now ask for 2940 only.
                        quoteReceived = true;
                    }
                    return;
                } else if (item.type == 2940) {
                    byte[] data = item.data;
                    if (data == null || data.length <= 0) {
                        return;
                    }
                    // 2940 reply: the latest price, then a tier array of price/volume pairs;
                    // market type 1 carries three extra ints that are skipped.
                    PacketReader reader = new PacketReader(data);
                    int marketType = reader.readByte();
                    int currentPrice = reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    reader.readInt();
                    if (marketType == 1) {
                        reader.readInt();
                        reader.readInt();
                        reader.readInt();
                    }
                    reader.readShort();
                    int tierCount = reader.readShort();
                    // Prices are formatted with decimalPlaces and coloured against priceScale, so
                    // a 2940 reply read before the 2939 reply uses decimals 0.
                    String[] priceValues = new String[tierCount];
                    String[] volumeValues = new String[tierCount];
                    int[] priceColors = new int[tierCount];
                    // Interleaved price, volume pairs in packet order, the layout
                    // stockInfo.set2940DealsData receives.
                    int[] szPrice = new int[2 * tierCount];
                    int price;
                    int volume;
                    for (int i = 0; i < tierCount; i++) {
                        price = reader.readInt();
                        volume = reader.readInt();
                        szPrice[2 * i] = price;
                        szPrice[2 * i + 1] = volume;
                        priceValues[i] = formatPrice(price, decimalPlaces);
                        volumeValues[i] = String.valueOf(volume);
                        priceColors[i] = getPriceColor(price, priceScale);
                    }
                    reader.close();
                    // The whole packet is read before this check, so a reply for a cleared form is
                    // dropped only after parsing.
                    if (stockCode == null || TextUtils.isEmpty(stockCodeEdit.getText().toString())) {
                        return;
                    }
                    if (isFiveLevelShown() && stockInfo != null) {
                        stockInfo.set2940DealsData(szPrice);
                        buySellFiveWidget.setStockData(stockInfo);
                    }
                    // Levels arrive sells first (best sell at the middle), then buys
                    for (int i = 0; i < tierCount / 2; i++) {
                        // Example with 10 tiers: half is 5, so i=0 shows sell index 4 and buy
                        // index 5, and i=1 shows indices 3 and 6. Only the first three pairs have
                        // rows here, while the five-level widget gets all of them.
                        switch (i) {
                            case 0:
                                sell01PriceText.setText(priceValues[tierCount / 2 - 1 - i]);
                                sell01NumText.setText(volumeValues[tierCount / 2 - 1 - i]);
                                sell01PriceText.setTextColor(priceColors[tierCount / 2 - 1 - i]);
                                buy01PriceText.setText(priceValues[tierCount / 2 + i]);
                                buy01NumText.setText(volumeValues[tierCount / 2 + i]);
                                buy01PriceText.setTextColor(priceColors[tierCount / 2 + i]);
                                // For matched call auctions the reference deal price follows buy
                                // tier 1.
                                if (callAuctionMatched) {
                                    refDealPriceText.setText(priceValues[tierCount / 2 + i]);
                                    refDealPriceText.setTextColor(priceColors[tierCount / 2 + i]);
                                }
                                break;
                            case 1:
                                sell02PriceText.setText(priceValues[tierCount / 2 - 1 - i]);
                                sell02NumText.setText(volumeValues[tierCount / 2 - 1 - i]);
                                sell02PriceText.setTextColor(priceColors[tierCount / 2 - 1 - i]);
                                buy02PriceText.setText(priceValues[tierCount / 2 + i]);
                                buy02NumText.setText(volumeValues[tierCount / 2 + i]);
                                buy02PriceText.setTextColor(priceColors[tierCount / 2 + i]);
                                break;
                            case 2:
                                sell03PriceText.setText(priceValues[tierCount / 2 - 1 - i]);
                                sell03NumText.setText(volumeValues[tierCount / 2 - 1 - i]);
                                sell03PriceText.setTextColor(priceColors[tierCount / 2 - 1 - i]);
                                buy03PriceText.setText(priceValues[tierCount / 2 + i]);
                                buy03NumText.setText(volumeValues[tierCount / 2 + i]);
                                buy03PriceText.setTextColor(priceColors[tierCount / 2 + i]);
                                break;
                        }
                    }
                    // Updates the latest deal price on every quote, coloured against priceScale.
                    latestPrice = formatPrice(currentPrice, decimalPlaces);
                    latestDealPriceText.setText(latestPrice);
                    latestDealPriceText.setTextColor(getPriceColor(currentPrice, priceScale));
                    // Only the special account takes its default price from the quote; others set
                    // it in the lookup reply branch.
                    if (isSpecialAccount) {
                        priceHint = latestPrice;
                        // After the first default price, later quotes only refresh priceHint and
                        // leave the typed price alone.
                        if (!priceFirstTime) {
                            reader.close();
                            return;
                        }
                        // A price is filled only when the box is empty; a disabled box or a lone
                        // "." reaches this branch but is still not overwritten.
                        if (!priceEdit.isEnabled() || priceEdit.getText().toString().length() <= 0 || priceEdit.getText().toString().equals(".")) {
                            if (priceEdit.getText().toString().length() == 0) {
                                String buyPrice = TradeData.formatPrice(buy01PriceText.getText().toString(), decimalPlaces);
                                String sellPrice = TradeData.formatPrice(sell01PriceText.getText().toString(), decimalPlaces);
                                // The default is picked from buy tier 1, sell tier 1, the latest
                                // price and priceScale formatted as a price, based on the side
                                // text.
                                String defaultPrice = TradeData.chooseQuotePrice(actionText, buyPrice, sellPrice, latestPrice, formatPrice(priceScale, decimalPlaces));
                                // Derives priceStep from the default price's decimals. Example:
                                // "12.345" has its point at index 2 and length 6, so 3 digits give
                                // "0.000". A value with no point, or nothing after it, gives
                                // "0.00".
                                int dotIndex = defaultPrice.indexOf(".");
                                if (dotIndex > 0) {
                                    int decimalDigits = defaultPrice.length() - dotIndex - 1;
                                    if (decimalDigits > 0) {
                                        priceStep = "0.";
                                        for (int k = 0; k < decimalDigits; k++) {
                                            priceStep = priceStep + "0";
                                        }
                                    } else {
                                        priceStep = "0.00";
                                    }
                                } else {
                                    priceStep = "0.00";
                                }
                                priceEdit.setText(defaultPrice);
                                // Clearing the flag here makes later price edits use the delayed
                                // query path instead of an immediate one.
                                priceFirstTime = false;
                            }
                            return;
                        } else {
                            // A price typed before any quote arrived counts as the first price, so
                            // no default replaces it.
                            priceFirstTime = false;
                            reader.close();
                            return;
                        }
                    }
                    return;
                }
            }
        } else if (response instanceof TradeResponse) {
            // The base class handles the reply first; the code below only acts on packets that
            // RequestPacket.isValid accepts.
            super.handleResponse(request, response);
            RequestPacket packet = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(packet, getActivity())) {
                // Stays -1 when header field 3801 is missing or not an integer; that value reaches
                // priceDecimalDigits and the price formatting.
                int decimals = -1;
                // Lookup reply: sets the market, picks the account, fills the name, limits and
                // default price, then starts the quote subscription.
                if (request == priceQueryRequest) {
                    RequestBuilder result = RequestBuilder.parse(packet.data);
                    String header = MessageParser.decode(packet.data);
                    // A failed lookup clears the name, which also disables the price and volume
                    // buttons.
                    if (!result.isSuccess()) {
                        stockNameText.setText("");
                        return;
                    }
                    if (result.getRowCount() == 0) {
                        return;
                    }
                    if (result.getValue(0, "1036").equals("")) {
                        return;
                    }
                    // Field "1021" of the first row is the market code; with market checking
                    // enabled, an unsupported market shows a dialog whose confirm clears the code.
                    String stockNo2 = Functions.safeString(result.getValue(0, "1021")).trim();
                    if (AppConfig.isMarketCheckEnabled() && !Functions.isSupportedExchange(stockNo2)) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.contentText = "交易所不支持当前证券交易业务。";
                        dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                stockCodeEdit.setText("");
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.showDialog(getActivity());
                        return;
                    }
                    marketCode = stockNo2;
                    int count = TradeData.accounts.length;
                    boolean found = false;
                    // Same choice as in onRowSelected: a flag "1" row for the market wins,
                    // otherwise the last match is selected.
                    for (int i = 0; i < count; i++) {
                        if (TradeData.accounts[i][0].equals(stockNo2)) {
                            String flag = TradeData.accounts[i][2];
                            if (flag != null && flag.equals("1")) {
                                this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                                found = true;
                                break;
                            }
                            this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                        }
                    }
                    // When no flag "1" row exists this reselects the first match. Example: rows X,
                    // Y, X select the first X after both loops.
                    if (!found) {
                        for (int i = 0; i < count; i++) {
                            if (TradeData.accounts[i][0].equals(stockNo2)) {
                                this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                                break;
                            }
                        }
                    }
                    // A passed-in account number overrides the choice if it belongs to the
                    // returned market.
                    if (this.initialAccount != null && !this.initialAccount.equals("")) {
                        for (int i = 0; i < TradeData.accounts.length; i++) {
                            if (this.initialAccount.equals(TradeData.accounts[i][1]) && TradeData.accounts[i][0].equals(stockNo2)) {
                                this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
                                break;
                            }
                        }
                    }
                    this.stockNameText.setText(result.getValue(0, "1037"));
                    // Non-special accounts take decimals, buy/sell prices and limit prices from
                    // this reply; the special account gets them from the quote packets.
                    if (!isSpecialAccount) {
                        String decimalStr = RequestBuilder.getValue(header, "3801");
                        if (decimalStr != null) {
                            try {
                                decimals = Integer.parseInt(decimalStr);
                            } catch (Exception e) {
                                // keep the default of -1
                            }
                        }
                        this.priceDecimalDigits = decimals;
                        String rawBuyPrice2 = TradeData.formatPrice(result.getValue(0, "1181"), decimals);
                        String rawSellPrice2 = TradeData.formatPrice(result.getValue(0, "1178"), decimals);
                        String buyPrice2 = TradeData.normalizePrice(rawBuyPrice2);
                        String sellPrice2 = TradeData.normalizePrice(rawSellPrice2);
                        // The normalized buy price becomes the fallback price for max-volume
                        // queries.
                        priceHint = buyPrice2;
                        String limitUpStr = TradeData.formatPriceText(result.getValue(0, "1172"), decimalStr);
                        String limitDownStr = TradeData.formatPriceText(result.getValue(0, "1173"), decimalStr);
                        this.limitUpText.setText(limitUpStr);
                        this.limitDownText.setText(limitDownStr);
                        TradeData.formatPrice(result.getValue(0, "1172"), decimals);
                        TradeData.formatPrice(result.getValue(0, "1173"), decimals);
                        // Fills a default price only for the first price of this code and only if
                        // the box is empty, or is disabled or holds a lone ".".
                        if (priceFirstTime && (!priceEdit.isEnabled() || priceEdit.getText().toString().length() <= 0
                                || priceEdit.getText().toString().equals("."))) {
                            String rawBuyPrice = TradeData.formatPrice(result.getValue(0, "1156"), decimals);
                            String rawSellPrice = TradeData.formatPrice(result.getValue(0, "1167"), decimals);
                            // The default is chosen by side text from two price pairs in the
                            // reply; its decimals then set priceStep the same way as in the quote
                            // path.
                            String buyPriceStr = TradeData.chooseDefaultPrice(actionText, rawBuyPrice, rawSellPrice, buyPrice2, sellPrice2);
                            int t = buyPriceStr.indexOf(".");
                            if (t > 0) {
                                int prevVol = buyPriceStr.length() - t - 1;
                                if (prevVol > 0) {
                                    priceStep = "0.";
                                    for (int k = 0; k < prevVol; k++) {
                                        priceStep = priceStep + "0";
                                    }
                                } else {
                                    priceStep = "0.00";
                                }
                            } else {
                                priceStep = "0.00";
                            }
                            // Writing the price fires the price watcher while priceFirstTime is
                            // still true, so the max-volume query runs at once.
                            priceEdit.setText(buyPriceStr);
                            priceFirstTime = false;
                        }
                    }
                    // Sends the first subscription now and lets the poller repeat it every five
                    // seconds until the code is cleared.
                    subscribeQuote();
                    quoteThread.subscribeTick = 0;
                    quoteThread.subscribeDue = true;
                    return;
                }
                // Max-volume reply: failure or no rows shows "--". Otherwise field "1462" becomes
                // both the displayed count and the panel maximum, and the panel's sell flag
                // follows the side.
                if (request == maxVolumeRequest) {
                    RequestBuilder result = RequestBuilder.parse(packet.data);
                    if (!result.isSuccess()) {
                        canNumValueText.setText("--");
                        return;
                    } else if (result.getRowCount() == 0) {
                        canNumValueText.setText("--");
                        return;
                    } else {
                        String maxCount = Functions.safeString(result.getValue(0, "1462"));
                        if (!TextUtils.isEmpty(maxCount)) {
                            fiveLevelHelper.maxCount = Integer.valueOf(maxCount);
                            if (actionType == 0) {
                                fiveLevelHelper.setSellMode(false);
                            } else {
                                fiveLevelHelper.setSellMode(true);
                            }
                        }
                        canNumValueText.setText(maxCount);
                        return;
                    }
                }
                // Order reply: the in-flight mark is cleared, the form reset and the table
                // refreshed. Success shows the contract number from field "1042"; failure shows
                // the text of field "21009".
                if (request == entrustRequest) {
                    pendingAction = -1;
                    RequestBuilder result = RequestBuilder.parse(packet.data);
                    clearStockCode();
                    refreshTable();
                    hideSoftInput();
                    if (result.isSuccess()) {
                        showTip("委托请求提交成功。合同号为：" + result.getValue(0, "1042"));
                        return;
                    }
                    showTip(result.getField("21009"));
                }
            }
        }
    }

    /**
     * Red (-65536) above the reference, grey (-7829368) when equal, and the theme's green resource
     * below.
     */
    private int getPriceColor(int current, int previousClose) {
        if (current > previousClose) {
            return -65536;
        } else if (current == previousClose) {
            return -7829368;
        } else {
            return getResources().getColor(R.color.dzh_green);
        }
    }

    /**
     * Setting the flag ends the poller loop after its current sleep; the field is dropped so the
     * code watcher's use of it must not run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        threadStopped = true;
        quoteThread = null;
    }

    /**
     * A network error during an order send warns the user to check today's orders, since the order
     * may have reached the server.
     */
    @Override
    public void netException(BaseRequest request, Exception e) {
        super.netException(request, e);
        if (pendingAction == 1) {
            showMessageOnUiThread("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        pendingAction = -1;
    }

    /**
     * Dismisses the loading dialog, warns about a possibly submitted order when one was in flight,
     * and clears the mark.
     */
    @Override
    public void handleTimeout(BaseRequest request) {
        getLoadingDialog().dismiss();
        if (pendingAction == 1) {
            showMessageOnUiThread("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        pendingAction = -1;
    }

    /**
     * Timeout and error callbacks may run off the main thread, so the tip is posted to the UI
     * thread.
     */
    private void showMessageOnUiThread(final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                showTip(message);
            }
        });
    }

    @Override
    public final void applyTheme(ThemeColor color) {
        super.applyTheme(color);
    }

    /**
     * Inserts the decimal point into an integer price. Examples: (12345, 2) gives "123.45", (5, 2)
     * is padded to "005" and gives "0.05", and (1234, 0) gives "1234". Zero becomes "--" and a
     * negative sign is dropped.
     */
    private static String formatPrice(int price, int decimals) {
        if (price == 0) {
            return "--";
        }
        String priceStr = String.valueOf(Math.abs(price));
        // Padding until the length exceeds decimals leaves at least one digit before the point.
        while (priceStr.length() <= decimals) {
            priceStr = "0" + priceStr;
        }
        if (decimals == 0) {
            return priceStr;
        }
        return priceStr.substring(0, priceStr.length() - decimals) + "." + priceStr.substring(priceStr.length() - decimals);
    }

    /**
     * Colours a table cell by the sign of field "1064": positive red, negative the market-down
     * colour, and empty or zero black.
     */
    @Override
    public final int getChangeColor(RequestBuilder result, int row, int col) {
        String profit = result.getValue(row, "1064");
        if (!TextUtils.isEmpty(profit) && Double.parseDouble(profit) > 0.0D) {
            return -65536;
        } else if (!TextUtils.isEmpty(profit) && Double.parseDouble(profit) < 0.0D) {
            return getResources().getColor(R.color.market_down_color);
        } else {
            return -16777216;
        }
    }

    /**
     * After a configuration change the layout is reloaded and the panel rebound to the new content
     * view; it is shown again if the old one was showing.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        reloadLayout();
        initKeyboardHelper();
        if (fiveLevelHelper.isShowing()) {
            fiveLevelHelper.show();
        }
    }

    /**
     * Polls every 500 ms: re-queries the maximum volume two seconds after a price edit
     * and refreshes the quote every five seconds.
     */
    final class QuoteRefreshThread extends Thread {
        /**
         * Half-second ticks since the last price edit reset; the due flag is set by buy price
         * edits and cleared by queryMaxVolume.
         */
        public int priceTick = 0;
        public boolean priceCheckDue = false;
        /**
         * Half-second ticks since the last subscription; the due flag is set after a successful
         * lookup and cleared when the code is reset.
         */
        public int subscribeTick = 0;
        public boolean subscribeDue = false;

        @Override
        public final void run() {
            // Each pass checks both timers, sleeps 500 ms and advances both counters, so the tests
            // below match after about 2 s and 5 s.
            while (!threadStopped) {
                // Exact equality makes the query fire once per edit; any further edit resets
                // priceTick and restarts the two-second wait.
                if (this.priceCheckDue && this.priceTick == 4) {
                    queryMaxVolume();
                }
                // subscribeQuote resets subscribeTick to 0, so while subscribeDue stays true the
                // quote is re-sent about every five seconds.
                if (this.subscribeDue && this.subscribeTick == 10) {
                    subscribeQuote();
                }
                // An interrupt is only logged; the loop continues until threadStopped is set.
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                    Functions.logError();
                }
                priceTick++;
                subscribeTick++;
            }
        }
    }

}
