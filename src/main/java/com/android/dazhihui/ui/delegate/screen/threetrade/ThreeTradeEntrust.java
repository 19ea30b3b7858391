/*
 * Runs an order-entry screen for buying or selling by stock code. The user types a six-digit code,
 * a price and a quantity, and the screen submits a trade request after a confirmation dialog; buy
 * screens can first pass an appropriateness check. A full code sends a stock-info trade query. Its
 * reply picks the matching holder account and fills the name, limits and a default price, then
 * sends batched quote requests whose replies fill the five-level book and the latest price. Two
 * background threads share fields with the UI: PollThread counts half-second ticks and raises
 * flags, and RequestThread checks those flags every 100 ms and sends max-quantity and quote
 * queries. Clearing the code field resets the stock-dependent fields through the code watcher, and
 * the table rows below are filtered by market code and can be copied back into the form.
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
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.InputPanelHelper;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.ColorUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.MoneyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Trade-table fragment that also receives the appropriateness controller's callbacks. screenId 0
 * and 2 get buy labels and red drawables, and 1 and 3 get sell labels and blue drawables. The
 * screen id also picks the direction codes in the max-quantity and order requests and the quote
 * refresh interval in PollThread.
 */
public class ThreeTradeEntrust extends TradeTableBaseFragment implements AppropriatenessController.TradeStatusListener {
    private LinearLayout fiveLevelLayout;
    private LinearLayout codeLayout;
    private LinearLayout priceLayout;
    private LinearLayout countLayout;
    private LinearLayout fundsLayout;
    private LinearLayout buy1Layout;
    private LinearLayout buy2Layout;
    private LinearLayout buy3Layout;
    private LinearLayout buy4Layout;
    private LinearLayout buy5Layout;
    private LinearLayout sell1Layout;
    private LinearLayout sell2Layout;
    private LinearLayout sell3Layout;
    private LinearLayout sell4Layout;
    private LinearLayout sell5Layout;
    private LinearLayout latestLayout;
    private ImageView quantityMinusButton;
    private ImageView quantityAddButton;
    private ImageView priceMinusButton;
    private ImageView priceAddButton;
    /**
     * Filled from TradeData.accounts in array order, so spinner position i always refers to
     * TradeData.accounts[i]; the selection code elsewhere depends on this index match.
     */
    DropDownEditTextView accountSpinner;
    private Button operateButton;
    EditText priceEdit;
    EditText quantityEdit;
    EditText stockCodeEdit;
    TextView stockNameText;
    /**
     * The TradeData.accounts row for the current spinner item: element 0 is matched against market
     * field 1021 and sent as 1021, element 1 is sent as 1019, and element 2 is compared with "1"
     * when choosing a default account. When there are no accounts it is a placeholder of three
     * empty strings, which the confirm check rejects.
     */
    String[] selectedAccount;
    /**
     * Set to null in onDestroy. RequestThread treats null as "stop doing poll-driven work", so it
     * copies the field into a local before using it.
     */
    PollThread pollThread;
    private RequestThread requestThread;
    /**
     * Read from the "screenId" argument and left at 0 when no arguments are passed, which gives
     * the buy behaviour.
     */
    int screenId;
    /**
     * Number of decimal places in integer quote prices, read from the 2939 reply and used by
     * formatPrice; for example, 1234 with scale 2 shows as 12.34. Reset to 0 when the code is
     * cleared.
     */
    int priceScale;
    /**
     * Previous close as an integer quote price from the same 2939 reply; priceColor compares each
     * level price and the latest price with it.
     */
    int prevClose;
    /**
     * Text of the last known maximum quantity, or "" when unknown. The confirm dialog parses it
     * and treats "" as 0, so any positive quantity then triggers the warning.
     */
    String maxQuantity;
    /**
     * Selects the price step: 2 steps by 0.01, 3 by 0.001, and any other value steps by 0.01
     * formatted with pricePattern. It becomes -1 when the stock-info reply carries no usable
     * decimal field 3801.
     */
    int priceDigits = 2;
    /**
     * Decimal pattern derived from the last automatically filled default price, so the default
     * branch of the price step buttons keeps the same number of decimals.
     */
    String pricePattern = "0.00";
    TextView maxQuantityText;
    String latestPrice;
    /**
     * Raised by the price watcher while autoFillCount is still 0. RequestThread then runs
     * queryMaxQuantity on its next 100 ms pass and clears the flag, which skips the two-second
     * debounce.
     */
    boolean needMaxQuery = false;
    boolean priceEdited = false;
    /**
     * Starts as the "price" argument. It is later replaced by the reference price from the
     * stock-info reply, or by the latest price when showQuotes is on. queryMaxQuantity sends it
     * when the price field is empty.
     */
    private String presetPrice = "";
    String stockCode = "";
    private int priceCompare = -1;
    private String initialCode = null;
    private String initialAccount = null;
    /**
     * lastPriceInput is written by the price watcher and lastPriceSent by PollThread. The
     * debounced max-quantity query fires only when they differ, so retyping the same price does
     * not query again.
     */
    String lastPriceInput = "";
    private String lastPriceSent = "";
    /**
     * True after a 2939 reply has been parsed. queryHolderInfo then requests only 2940, because
     * the name, scale and close from 2939 are already held.
     */
    boolean holderLoaded = false;
    private String stockName;
    private String marketCode;
    /**
     * True only for broker id 8661. It moves the price digits, limit prices and default price from
     * the stock-info reply to the quote replies, and shows the limits only from the 2939 reply.
     */
    private boolean showQuotes = false;
    /**
     * Set in onDestroy; the only exit condition of PollThread's loop.
     */
    private boolean destroyed = false;
    /**
     * Counts automatic default-price fills since the code was last cleared. A fill happens only
     * while it is 0, and the price watcher treats changes made while it is 0 as needing an
     * immediate max-quantity query.
     */
    int autoFillCount = 0;
    /**
     * The price buttons and the editor "done" action recompute the maximum quantity locally only
     * while this is positive.
     */
    double availableFunds = 0.0d;
    String actionLabel = "";
    String maxLabel = "";
    private String initialName = null;
    /**
     * Function number of the most recently sent stock-info, max-quantity or order request.
     * queryHolderInfo does not set it, and netException reads it to choose a message.
     */
    private int pendingFunction = -1;
    InputPanelHelper keyboardHelper;
    /**
     * handleResponse recognises replies by reference equality with these request fields, so each
     * one is overwritten when a new request of that kind is sent.
     */
    BatchRequest stockQueryRequest;
    private TradeRequest stockInfoRequest = null;
    private TradeRequest maxQuantityRequest = null;
    private TradeRequest orderRequest = null;
    TextView limitUpText;
    TextView limitDownText;
    TextView fundsText;
    TextView buy1PriceText;
    TextView sell1PriceText;
    TextView buy2PriceText;
    TextView sell2PriceText;
    TextView buy3PriceText;
    TextView sell3PriceText;
    TextView buy4PriceText;
    TextView sell4PriceText;
    TextView buy5PriceText;
    TextView sell5PriceText;
    TextView buy1NumText;
    TextView buy2NumText;
    TextView buy3NumText;
    TextView buy4NumText;
    TextView buy5NumText;
    TextView sell1NumText;
    TextView sell2NumText;
    TextView sell3NumText;
    TextView sell4NumText;
    TextView sell5NumText;

    /**
     * Reloads the base table; the true argument is passed straight to loadTableData.
     */
    @Override
    public final void refreshData() {
        loadTableData(true);
    }

    /**
     * Adds fields 1019, 1036, 1206 and 1277 with empty values to the table query builder.
     */
    @Override
    public final RequestBuilder addQueryParams(RequestBuilder reqBuilder) {
        reqBuilder.put("1019", "").put("1036", "").put("1206", "").put("1277", "");
        return reqBuilder;
    }

    /**
     * Copies the selected row's code and account into the form. The code is set to "" first so
     * that the watcher resets the form, then setting the row's code fires the six-character branch
     * and a new stock-info query, even when the same code was already shown.
     */
    @Override
    public final void onRowSelected(TableLayoutGroup.RowData selectedRow, int rowIndex, String[] columnNames, String[] columnDescs) {
        this.stockCodeEdit.setText("");
        Hashtable<String, String> br = getRowData(rowIndex);
        String stockCode = br.get("1036");
        if (!TextUtils.isEmpty(stockCode)) {
            this.stockCodeEdit.setText(stockCode);
        }
        // For each account whose market matches the row's 1021, the spinner moves to it. A flagged
        // account ("1") stops the loop, so the result is the first flagged match or, without one,
        // the last match.
        String marketCode = br.get("1021");
        int count = TradeData.accounts.length;
        for (int i = 0; i < count; i++) {
            if (TradeData.accounts[i][0].equals(marketCode)) {
                String flag = TradeData.accounts[i][2];
                if (flag != null && flag.equals("1")) {
                    DropDownEditTextView dropDownEditTextView2 = this.accountSpinner;
                    dropDownEditTextView2.setData(dropDownEditTextView2.getDataList(), i, true);
                    return;
                }
                DropDownEditTextView dropDownEditTextView3 = this.accountSpinner;
                dropDownEditTextView3.setData(dropDownEditTextView3.getDataList(), i, true);
            }
        }
    }

    /**
     * Keeps only rows whose market code 1021 is "9" or "10", in their original order. An empty
     * result sets rows to null instead of an empty array.
     */
    @Override
    public final RequestBuilder filterOrderRecords(RequestBuilder builder) {
        if (builder == null) {
            return null;
        }
        if (builder.rows == null) {
            return builder;
        }
        // Arrays.asList returns a fixed-size view whose remove throws, so the rows are copied into
        // an ArrayList before filtering.
        List<Hashtable<String, String>> list1 = Arrays.asList(builder.rows);
        List<Hashtable<String, String>> list = new ArrayList<>();
        list.addAll(list1);
        if (list.size() > 0) {
            // Walks from the end so that remove(i) only shifts items that have already been
            // checked.
            for (int i = list.size() - 1; i >= 0; i--) {
                Hashtable<String, String> t = list.get(i);
                String marketCode = t.get("1021");
                if (!marketCode.equals("9") && !marketCode.equals("10")) {
                    list.remove(i);
                }
            }
        }
        if (list.size() > 0) {
            @SuppressWarnings("unchecked")
            Hashtable<String, String>[] array = new Hashtable[list.size()];
            // Writes each kept row back at its own index, so the loop direction does not change
            // the order.
            for (int i = list.size() - 1; i >= 0; i--) {
                array[i] = list.get(i);
            }
            builder.rows = array;
        } else {
            builder.rows = null;
        }
        return builder;
    }

    /**
     * Shows a non-null message, then clears the code. Clearing the code runs the watcher's reset
     * branch, so the price, quantity, quotes and limits are cleared as well.
     */
    @Override
    public final void showMessage(String msg) {
        if (msg != null) {
            showTip(msg);
        }
        clearCodeInput();
    }

    /**
     * Called when the appropriateness check stops because of a network or interface error; only a
     * tip is shown and no order is sent.
     */
    @Override
    public final void onClose() {
        showTip("网络或接口异常，适当性检查中断");
    }

    /**
     * The check passed; its batch number is forwarded so that submitOrder adds it as field 6225.
     */
    @Override
    public final void onPass(String batchNo) {
        submitOrder(batchNo);
    }

    @Override
    public final void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
    }

    /**
     * Only sets the inherited refresh flag; the base class decides when to act on it.
     */
    @Override
    public final void setRefreshFlag() {
        this.refreshFlag = true;
    }

    /**
     * Builds the form, reads the launch arguments, starts both background threads, wires every
     * input and applies the buy or sell color set. If an initial code was passed, it fills the
     * code and price and queries the stock at the end.
     */
    @Override
    public final void initViews() {
        View view = layoutInflater.inflate(R.layout.three_trade_entrust, null);
        setContentLayout(view);
        this.stockNameText = (TextView) view.findViewById(R.id.stock_name_text);
        this.accountSpinner = (DropDownEditTextView) view.findViewById(R.id.account_spinner1);
        this.operateButton = (Button) view.findViewById(R.id.operate_btn);
        this.stockCodeEdit = (EditText) view.findViewById(R.id.stock_code_et);
        this.priceEdit = (EditText) view.findViewById(R.id.stock_price_et);
        this.limitDownText = (TextView) view.findViewById(R.id.tv_dt);
        this.quantityEdit = (EditText) view.findViewById(R.id.stock_operate_et);
        this.maxQuantityText = (TextView) view.findViewById(R.id.can_num_value_text);
        this.limitUpText = (TextView) view.findViewById(R.id.tv_zt);
        this.fundsLayout = (LinearLayout) view.findViewById(R.id.ll_zj);
        this.fundsText = (TextView) view.findViewById(R.id.tv_zj);
        this.buy1PriceText = (TextView) view.findViewById(R.id.buy01_price_text);
        this.sell1PriceText = (TextView) view.findViewById(R.id.sell01_price_text);
        this.buy2PriceText = (TextView) view.findViewById(R.id.buy02_price_text);
        this.sell2PriceText = (TextView) view.findViewById(R.id.sell02_price_text);
        this.buy3PriceText = (TextView) view.findViewById(R.id.buy03_price_text);
        this.sell3PriceText = (TextView) view.findViewById(R.id.sell03_price_text);
        this.buy4PriceText = (TextView) view.findViewById(R.id.buy04_price_text);
        this.sell4PriceText = (TextView) view.findViewById(R.id.sell04_price_text);
        this.buy5PriceText = (TextView) view.findViewById(R.id.buy05_price_text);
        this.sell5PriceText = (TextView) view.findViewById(R.id.sell05_price_text);
        this.buy1NumText = (TextView) view.findViewById(R.id.buy01_num_text);
        this.buy2NumText = (TextView) view.findViewById(R.id.buy02_num_text);
        this.buy3NumText = (TextView) view.findViewById(R.id.buy03_num_text);
        this.buy4NumText = (TextView) view.findViewById(R.id.buy04_num_text);
        this.buy5NumText = (TextView) view.findViewById(R.id.buy05_num_text);
        this.sell1NumText = (TextView) view.findViewById(R.id.sell01_num_text);
        this.sell2NumText = (TextView) view.findViewById(R.id.sell02_num_text);
        this.sell3NumText = (TextView) view.findViewById(R.id.sell03_num_text);
        this.sell4NumText = (TextView) view.findViewById(R.id.sell04_num_text);
        this.sell5NumText = (TextView) view.findViewById(R.id.sell05_num_text);
        this.quantityMinusButton = (ImageView) view.findViewById(R.id.num_plus_btn);
        this.quantityAddButton = (ImageView) view.findViewById(R.id.num_add_btn);
        this.priceMinusButton = (ImageView) view.findViewById(R.id.price_plus_btn);
        this.priceAddButton = (ImageView) view.findViewById(R.id.price_add_btn);
        this.buy1Layout = (LinearLayout) view.findViewById(R.id.buy_1);
        this.buy2Layout = (LinearLayout) view.findViewById(R.id.buy_2);
        this.buy3Layout = (LinearLayout) view.findViewById(R.id.buy_3);
        this.buy4Layout = (LinearLayout) view.findViewById(R.id.buy_4);
        this.buy5Layout = (LinearLayout) view.findViewById(R.id.buy_5);
        this.sell1Layout = (LinearLayout) view.findViewById(R.id.sall_1);
        this.sell2Layout = (LinearLayout) view.findViewById(R.id.sall_2);
        this.sell3Layout = (LinearLayout) view.findViewById(R.id.sall_3);
        this.sell4Layout = (LinearLayout) view.findViewById(R.id.sall_4);
        this.sell5Layout = (LinearLayout) view.findViewById(R.id.sall_5);
        this.latestLayout = (LinearLayout) view.findViewById(R.id.zuixin_1);
        this.fiveLevelLayout = (LinearLayout) view.findViewById(R.id.five_buyorsell);
        this.codeLayout = (LinearLayout) view.findViewById(R.id.ll_code);
        this.priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        this.countLayout = (LinearLayout) view.findViewById(R.id.ll_count);
        // Arguments are optional. Without them the screen runs as screen 0 with no preset code,
        // price, account or name, and presetPrice stays "".
        Bundle args = getArguments();
        if (args != null) {
            this.screenId = args.getInt("screenId");
            this.initialCode = args.getString("scode");
            this.presetPrice = args.getString("price");
            this.initialAccount = args.getString("saccount");
            this.initialName = args.getString("name");
        }
        if (AppConfig.getBrokerId() == 8661) {
            this.showQuotes = true;
        }
        // A new PollThread always has waiting false, so this check passes and the thread starts.
        // It keeps running until destroyed is set.
        this.pollThread = new PollThread();
        if (!this.pollThread.waiting) {
            this.pollThread.start();
        }
        // RequestThread runs until onDestroy clears running. It sends the queries that PollThread
        // and the price watcher request through flags.
        this.requestThread = new RequestThread();
        this.requestThread.running = true;
        this.requestThread.start();
        // screenId 0 and 2 take the buy label and the buy "maximum" label; 1 and 3 take the sell
        // labels. Both labels feed dialogs, tips and the max-quantity text.
        this.actionLabel = (this.screenId == 0 || this.screenId == 2) ? "买入" : "卖出";
        this.maxLabel = (this.screenId == 0 || this.screenId == 2) ? "最多可买" : "最多可卖";
        // The latest-price row is shown only when the market check is enabled; its click copies
        // the latest price into the price field.
        if (AppConfig.isMarketCheckEnabled()) {
            this.fundsLayout.setVisibility(View.VISIBLE);
        } else {
            this.fundsLayout.setVisibility(View.GONE);
        }
        setupKeyboardHelper();
        // Each entry is the market name of account element 0 plus account element 1, in
        // TradeData.accounts order, which keeps spinner positions equal to account indexes.
        List<String> accountList = new ArrayList<>();
        if (TradeData.accounts != null) {
            for (int i = 0; i < TradeData.accounts.length; i++) {
                accountList.add(TradeData.getMarketName(TradeData.accounts[i][0]) + " " + TradeData.accounts[i][1]);
            }
        }
        this.accountSpinner.setVisibility(View.VISIBLE);
        this.accountSpinner.setEditable(false);
        this.accountSpinner.setData(accountList, 0, true);
        // Keeps selectedAccount in step with the spinner. A null text leaves the previous
        // selection, and with no accounts the three-blank placeholder is used.
        this.accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public final void onItemChange(String selectedText, int index) {
                if (selectedText == null) {
                    return;
                }
                ThreeTradeEntrust.this.selectedAccount = TradeData.accounts.length == 0 ? new String[]{"", "", ""} : TradeData.accounts[index];
            }
        });
        int pos = this.accountSpinner.getSelectedItemPosition();
        this.selectedAccount = TradeData.accounts.length == 0 ? new String[]{"", "", ""} : TradeData.accounts[pos];
        if (this.actionLabel != null) {
            this.operateButton.setText(this.actionLabel);
        }
        // Submit flow: hide the custom keyboard, validate, show a confirmation table with an
        // optional quantity warning, then on confirm either start the appropriateness check or
        // submit directly.
        this.operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (ThreeTradeEntrust.this.keyboardHelper.isShowing()) {
                    ThreeTradeEntrust.this.keyboardHelper.hide();
                }
                // Checks run in order: holder account present, then all three inputs filled, then
                // a six-character code. Only the first failing check shows a tip.
                if (ThreeTradeEntrust.this.selectedAccount == null || ThreeTradeEntrust.this.selectedAccount[0] == null || ThreeTradeEntrust.this.selectedAccount[1] == null || ThreeTradeEntrust.this.selectedAccount[0].equals("") || ThreeTradeEntrust.this.selectedAccount[1].equals("")) {
                    showTip("　　没有股东账号，无法完成交易。");
                    return;
                }
                if (ThreeTradeEntrust.this.stockCodeEdit.getText().length() == 0 || ThreeTradeEntrust.this.priceEdit.getText().length() == 0 || ThreeTradeEntrust.this.quantityEdit.getText().length() == 0) {
                    showTip("　　股票代码、价格、数量都必须填写。");
                    return;
                }
                if (ThreeTradeEntrust.this.stockCodeEdit.getText().length() != 6) {
                    showTip("　　股票代码须为完整 6 位。");
                    return;
                }
                DialogModel dm = DialogModel.create();
                dm.add("股东账号:", ThreeTradeEntrust.this.accountSpinner.getCurrentItem());
                dm.add("股票名称:", ThreeTradeEntrust.this.stockNameText.getText().toString());
                dm.add("股票代码:", ThreeTradeEntrust.this.stockCodeEdit.getText().toString());
                dm.add("委托数量:", ThreeTradeEntrust.this.quantityEdit.getText().toString());
                dm.add("委托价格:", ThreeTradeEntrust.this.priceEdit.getText().toString());
                BaseDialog bd = new BaseDialog();
                bd.setTitle(ThreeTradeEntrust.this.actionLabel + "确认");
                bd.setTableData(dm.getTableList());
                // The warning compares the typed quantity with maxQuantity. For example, 5000
                // typed against "3000" warns; with maxQuantity "" the limit counts as 0, so any
                // positive quantity warns.
                StringBuffer warningMsg = new StringBuffer();
                String t = ThreeTradeEntrust.this.quantityEdit.getText().toString();
                String maxT = ThreeTradeEntrust.this.maxQuantity;
                double num1 = !t.equals("") ? MoneyUtil.parseDouble(t) : 0.0d;
                double num2 = !maxT.equals("") ? MoneyUtil.parseDouble(maxT) : 0.0d;
                boolean errInfo = false;
                if (num1 > num2) {
                    errInfo = true;
                    warningMsg.append(ThreeTradeEntrust.this.actionLabel + "的数量大于最大" + ThreeTradeEntrust.this.maxLabel + "，\n");
                }
                if (errInfo) {
                    warningMsg.append("交易可能不会成功。");
                }
                bd.contentText = warningMsg.toString();
                // Buy screens (0 and 2) go through the appropriateness controller when it is
                // enabled. It is reset first, then given the code, the market and account from
                // selectedAccount, and "21" for screen 0 or "22" for screen 2. It answers through
                // onPass or onClose; every other case submits without a batch number.
                bd.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
                    @Override
                    public final void onListener() {
                        if ((ThreeTradeEntrust.this.screenId == 0 || ThreeTradeEntrust.this.screenId == 2) && AppConfig.isAppropriatenessEnabled()) {
                            AppropriatenessController.getInstance().reset();
                            AppropriatenessController.getInstance().startTrade(getActivity(), ThreeTradeEntrust.this, ThreeTradeEntrust.this.stockCodeEdit.getText().toString(), ThreeTradeEntrust.this.selectedAccount[0], ThreeTradeEntrust.this.selectedAccount[1], "11", ThreeTradeEntrust.this.screenId == 0 ? "21" : "22", "0");
                        } else {
                            submitOrder(null);
                        }
                    }
                });
                bd.setCancelButton(getString(R.string.cancel), null);
                bd.showDialog(ThreeTradeEntrust.this.getActivity());
            }
        });
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        // The custom keyboard is shown instead and the cursor is placed at the end.
        this.quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                ThreeTradeEntrust.this.keyboardHelper.show();
                ThreeTradeEntrust.this.quantityEdit.requestFocus();
                ThreeTradeEntrust.this.quantityEdit.setSelection(ThreeTradeEntrust.this.quantityEdit.getText().length());
                return true;
            }
        });
        // Ties the custom keyboard's visibility to the quantity field's focus.
        this.quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ThreeTradeEntrust.this.keyboardHelper.show();
                } else {
                    ThreeTradeEntrust.this.keyboardHelper.hide();
                }
            }
        });
        // Lowers the quantity by one lot only after a full code and a stock name are present.
        // Codes starting with 83, 43, 82 or 87 use a lot of 1000 and others use 100 (every screen
        // 0 to 3 takes this branch). For example, 1500 with prefix 83 becomes 500, and 50 with
        // another prefix stays 50 because it is below one lot.
        this.quantityMinusButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (ThreeTradeEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (ThreeTradeEntrust.this.stockNameText.getText().toString() == null || ThreeTradeEntrust.this.stockNameText.getText().toString().equals("") || ThreeTradeEntrust.this.quantityEdit.getText().toString() == null || ThreeTradeEntrust.this.quantityEdit.getText().toString().equals("")) {
                    return;
                }
                int typedVolume = MoneyUtil.parseInt(ThreeTradeEntrust.this.quantityEdit.getText().toString());
                if (ThreeTradeEntrust.this.screenId == 2 || ThreeTradeEntrust.this.screenId == 3 || ThreeTradeEntrust.this.screenId == 0 || ThreeTradeEntrust.this.screenId == 1) {
                    if (ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("83") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("43") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("82") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("87")) {
                        if (typedVolume >= 1000) {
                            ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume - 1000));
                        }
                    } else if (typedVolume >= 100) {
                        ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume - 100));
                    }
                } else if (typedVolume >= 100) {
                    ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume - 100));
                }
                ThreeTradeEntrust.this.quantityEdit.setSelection(ThreeTradeEntrust.this.quantityEdit.getText().length());
                ThreeTradeEntrust.this.quantityEdit.requestFocus();
            }
        });
        // Raises the quantity by one lot with the same prefix rule. An empty field starts at one
        // lot, for example "1000" for a code starting with 87 and "100" otherwise.
        this.quantityAddButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (ThreeTradeEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (ThreeTradeEntrust.this.stockNameText.getText().toString() == null || ThreeTradeEntrust.this.stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (ThreeTradeEntrust.this.quantityEdit.getText().toString() == null || ThreeTradeEntrust.this.quantityEdit.getText().toString().equals("")) {
                    if (ThreeTradeEntrust.this.screenId == 2 || ThreeTradeEntrust.this.screenId == 3 || ThreeTradeEntrust.this.screenId == 0 || ThreeTradeEntrust.this.screenId == 1) {
                        if (ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("83") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("43") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("82") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("87")) {
                            ThreeTradeEntrust.this.quantityEdit.setText("1000");
                        } else {
                            ThreeTradeEntrust.this.quantityEdit.setText("100");
                        }
                    } else {
                        ThreeTradeEntrust.this.quantityEdit.setText("100");
                    }
                } else {
                    int typedVolume = MoneyUtil.parseInt(ThreeTradeEntrust.this.quantityEdit.getText().toString());
                    if (ThreeTradeEntrust.this.screenId == 2 || ThreeTradeEntrust.this.screenId == 3 || ThreeTradeEntrust.this.screenId == 0 || ThreeTradeEntrust.this.screenId == 1) {
                        if (ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("83") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("43") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("82") || ThreeTradeEntrust.this.stockCode.substring(0, 2).equals("87")) {
                            ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume + 1000));
                        } else {
                            ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume + 100));
                        }
                    } else {
                        ThreeTradeEntrust.this.quantityEdit.setText("" + (typedVolume + 100));
                    }
                }
                ThreeTradeEntrust.this.quantityEdit.setSelection(ThreeTradeEntrust.this.quantityEdit.getText().length());
                ThreeTradeEntrust.this.quantityEdit.requestFocus();
            }
        });
        // Steps the price down by the digit-dependent tick only while it is above 0, so 0.01 can
        // reach 0.00 but not go below. It then recomputes the maximum quantity from availableFunds
        // when both the funds and the new price are positive.
        this.priceMinusButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (ThreeTradeEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (ThreeTradeEntrust.this.stockNameText.getText().toString() == null || ThreeTradeEntrust.this.stockNameText.getText().toString().equals("")) {
                    return;
                }
                if (ThreeTradeEntrust.this.priceEdit.getText().toString() == null || ThreeTradeEntrust.this.priceEdit.getText().toString().equals("")) {
                    return;
                }
                double currentPrice = MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString());
                if (currentPrice > 0.0d) {
                    switch (ThreeTradeEntrust.this.priceDigits) {
                        case 2:
                            ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(currentPrice - 0.01d, "0.00"));
                            break;
                        case 3:
                            ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(currentPrice - 0.001d, "0.000"));
                            break;
                        default:
                            ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(currentPrice - 0.01d, ThreeTradeEntrust.this.pricePattern));
                            break;
                    }
                }
                if (ThreeTradeEntrust.this.availableFunds > 0.0d && MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString()) > 0.0d) {
                    // The maximum is funds divided by price, cut to whole hundreds. For example,
                    // 10000 / 3.30 = 3030.3, which gives 30.303 hundreds, truncated to 30, so
                    // 3000.
                    ThreeTradeEntrust.this.maxQuantity = "" + (((int) ((ThreeTradeEntrust.this.availableFunds / MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString())) / 100.0d)) * 100);
                    ThreeTradeEntrust.this.maxQuantityText.setText(ThreeTradeEntrust.this.maxLabel + ThreeTradeEntrust.this.maxQuantity + "股");
                }
            }
        });
        // Steps the price up by the digit-dependent tick; an empty field starts at 0.01. The same
        // guards and the same local maximum-quantity recompute as the minus button apply.
        this.priceAddButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (ThreeTradeEntrust.this.stockCode.length() != 6) {
                    return;
                }
                if (ThreeTradeEntrust.this.stockNameText.getText().toString() != null && !ThreeTradeEntrust.this.stockNameText.getText().toString().equals("")) {
                    if (ThreeTradeEntrust.this.priceEdit.getText().toString() == null || ThreeTradeEntrust.this.priceEdit.getText().toString().equals("")) {
                        ThreeTradeEntrust.this.priceEdit.setText("0.01");
                    } else {
                        double num = MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString());
                        switch (ThreeTradeEntrust.this.priceDigits) {
                            case 2:
                                ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(num + 0.01d, "0.00"));
                                break;
                            case 3:
                                ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(num + 0.001d, "0.000"));
                                break;
                            default:
                                ThreeTradeEntrust.this.priceEdit.setText(MoneyUtil.format(num + 0.01d, ThreeTradeEntrust.this.pricePattern));
                                break;
                        }
                    }
                    if (ThreeTradeEntrust.this.availableFunds > 0.0d && MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString()) > 0.0d) {
                        ThreeTradeEntrust.this.maxQuantity = "" + (((int) ((ThreeTradeEntrust.this.availableFunds / MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString())) / 100.0d)) * 100);
                        ThreeTradeEntrust.this.maxQuantityText.setText(ThreeTradeEntrust.this.maxLabel + ThreeTradeEntrust.this.maxQuantity + "股");
                    }
                }
            }
        });
        // Copies the limit-up price into the price field unless it still shows the "--"
        // placeholder. Setting the text runs the price watcher and so the max-quantity refresh.
        this.limitUpText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (!ThreeTradeEntrust.this.limitUpText.getText().toString().equals("--")) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.limitUpText.getText().toString());
                }
            }
        });
        this.limitDownText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (!ThreeTradeEntrust.this.limitDownText.getText().toString().equals("--")) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.limitDownText.getText().toString());
                }
            }
        });
        // The funds row shows the latest price (see the 2940 handling), so a click copies the
        // latest price into the price field.
        this.fundsLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                if (!ThreeTradeEntrust.this.fundsText.getText().toString().equals("--")) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.fundsText.getText().toString());
                }
            }
        });
        // Action id 6 is EditorInfo.IME_ACTION_DONE. On it the maximum quantity is recomputed
        // locally, using a long cast this time. Returning false lets the default editor handling
        // continue.
        this.priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    if (ThreeTradeEntrust.this.stockNameText.getText().toString() != null && !ThreeTradeEntrust.this.stockNameText.getText().toString().equals("") && ThreeTradeEntrust.this.availableFunds > 0.0d && MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString()) > 0.0d) {
                        ThreeTradeEntrust.this.maxQuantity = "" + (((long) ((ThreeTradeEntrust.this.availableFunds / MoneyUtil.parseDouble(ThreeTradeEntrust.this.priceEdit.getText().toString())) / 100.0d)) * 100);
                        ThreeTradeEntrust.this.maxQuantityText.setText(ThreeTradeEntrust.this.maxLabel + ThreeTradeEntrust.this.maxQuantity + "股");
                    }
                    return false;
                }
                return false;
            }
        });
        // Limits the code to six characters, so the watcher's length-6 branch marks a complete
        // code.
        this.stockCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.stockCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable ignored) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int a, int b, int c) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int a, int b, int c) {
                // A complete code stores stockCode and sends the stock-info query, hides the soft
                // keyboard and restarts the quote refresh countdown so that the next periodic
                // quote query comes a full interval later.
                if (charSequence.length() == 6) {
                    ThreeTradeEntrust.this.stockCode = charSequence.toString();
                    ThreeTradeEntrust.this.queryStockInfo();
                    ((InputMethodManager) ThreeTradeEntrust.this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(ThreeTradeEntrust.this.stockCodeEdit.getWindowToken(), 0);
                    ThreeTradeEntrust.this.pollThread.elapsedTicks = 0;
                    return;
                }
                // incomplete code: reset every field that depends on the stock
                if (ThreeTradeEntrust.this.keyboardHelper != null) {
                    // Any other length, including an empty field from clearCodeInput, clears the
                    // stock-dependent state. The keyboard's maximum, the inputs, the labels and
                    // the quote colors are reset, and the flags and scales go back to their
                    // starting values so that the next stock can fill a default price again.
                    ThreeTradeEntrust.this.keyboardHelper.maxCount = 0;
                }
                ThreeTradeEntrust.this.stockCode = "";
                ThreeTradeEntrust.this.stockNameText.setText("");
                ThreeTradeEntrust.this.priceEdit.setText("");
                ThreeTradeEntrust.this.quantityEdit.setText("");
                ThreeTradeEntrust.this.maxQuantityText.setText(ThreeTradeEntrust.this.maxLabel + "--股");
                ThreeTradeEntrust.this.maxQuantity = "";
                ThreeTradeEntrust.this.limitUpText.setText("--");
                ThreeTradeEntrust.this.limitDownText.setText("--");
                ThreeTradeEntrust.this.buy1PriceText.setText("--");
                ThreeTradeEntrust.this.buy1PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell1PriceText.setText("--");
                ThreeTradeEntrust.this.sell1PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy2PriceText.setText("--");
                ThreeTradeEntrust.this.buy2PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell2PriceText.setText("--");
                ThreeTradeEntrust.this.sell2PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy3PriceText.setText("--");
                ThreeTradeEntrust.this.buy3PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell3PriceText.setText("--");
                ThreeTradeEntrust.this.sell3PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy4PriceText.setText("--");
                ThreeTradeEntrust.this.buy4PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell4PriceText.setText("--");
                ThreeTradeEntrust.this.sell4PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy5PriceText.setText("--");
                ThreeTradeEntrust.this.buy5PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell5PriceText.setText("--");
                ThreeTradeEntrust.this.sell5PriceText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy1NumText.setText("--");
                ThreeTradeEntrust.this.buy1NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy2NumText.setText("--");
                ThreeTradeEntrust.this.buy2NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy3NumText.setText("--");
                ThreeTradeEntrust.this.buy3NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy4NumText.setText("--");
                ThreeTradeEntrust.this.buy4NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.buy5NumText.setText("--");
                ThreeTradeEntrust.this.buy5NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell1NumText.setText("--");
                ThreeTradeEntrust.this.sell1NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell2NumText.setText("--");
                ThreeTradeEntrust.this.sell2NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell3NumText.setText("--");
                ThreeTradeEntrust.this.sell3NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell4NumText.setText("--");
                ThreeTradeEntrust.this.sell4NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.sell5NumText.setText("--");
                ThreeTradeEntrust.this.sell5NumText.setTextColor(-16777216);
                ThreeTradeEntrust.this.holderLoaded = false;
                ThreeTradeEntrust.this.latestPrice = null;
                ThreeTradeEntrust.this.priceScale = 0;
                ThreeTradeEntrust.this.prevClose = 0;
                ThreeTradeEntrust.this.fundsText.setText("--");
                ThreeTradeEntrust.this.fundsText.setTextColor(-7829368);
                ThreeTradeEntrust.this.priceEdited = false;
                ThreeTradeEntrust.this.autoFillCount = 0;
            }
        });
        // Drives the max-quantity refresh from price edits. While autoFillCount is 0 the change
        // asks for an immediate query; after that it arms PollThread's debounce, which sends a
        // query about two seconds after the last change.
        this.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable ignored) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int count, int after) {
                ThreeTradeEntrust.this.lastPriceInput = ThreeTradeEntrust.this.priceEdit.getText().toString();
                // An empty price disarms the debounce. With a full code and autoFillCount above 0,
                // the next branch re-arms it straight away.
                if (ThreeTradeEntrust.this.priceEdit.getText().toString().length() == 0) {
                    ThreeTradeEntrust.this.pollThread.tickCount = 0;
                    ThreeTradeEntrust.this.pollThread.waiting = false;
                }
                if (ThreeTradeEntrust.this.stockCodeEdit.getText().toString().length() == 6) {
                    if (ThreeTradeEntrust.this.autoFillCount == 0) {
                        ThreeTradeEntrust.this.needMaxQuery = true;
                        return;
                    }
                    ThreeTradeEntrust.this.pollThread.tickCount = 0;
                    ThreeTradeEntrust.this.pollThread.waiting = true;
                }
            }
        });
        // Each book level copies its price into the price field unless it is empty or "--". The
        // same pattern repeats for the other buy and sell levels below.
        this.buy1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.buy1PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.buy1PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.buy1PriceText.getText().toString());
                }
            }
        });
        this.buy2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.buy2PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.buy2PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.buy2PriceText.getText().toString());
                }
            }
        });
        this.buy3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.buy3PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.buy3PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.buy3PriceText.getText().toString());
                }
            }
        });
        this.buy4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.buy4PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.buy4PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.buy4PriceText.getText().toString());
                }
            }
        });
        this.buy5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.buy5PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.buy5PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.buy5PriceText.getText().toString());
                }
            }
        });
        this.sell1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.sell1PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.sell1PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.sell1PriceText.getText().toString());
                }
            }
        });
        this.sell2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.sell2PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.sell2PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.sell2PriceText.getText().toString());
                }
            }
        });
        this.sell3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.sell3PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.sell3PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.sell3PriceText.getText().toString());
                }
            }
        });
        this.sell4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.sell4PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.sell4PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.sell4PriceText.getText().toString());
                }
            }
        });
        this.sell5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!TextUtils.isEmpty(ThreeTradeEntrust.this.sell5PriceText.getText().toString()) && !"--".equals(ThreeTradeEntrust.this.sell5PriceText.getText().toString())) {
                    ThreeTradeEntrust.this.priceEdit.setText(ThreeTradeEntrust.this.sell5PriceText.getText().toString());
                }
            }
        });
        // Screens 0 and 2 use the red buy drawables and the buy button colors; every other screen
        // id uses the blue sell set.
        if (this.screenId == 2 || this.screenId == 0) {
            this.accountSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            this.fiveLevelLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.codeLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.priceLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.countLayout.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.priceMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            this.priceAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            this.quantityMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            this.quantityAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            this.operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            this.operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            this.latestLayout.setBackgroundResource(R.drawable.xc_buy);
            this.buy1Layout.setBackgroundResource(R.drawable.xc_buy);
            this.buy2Layout.setBackgroundResource(R.drawable.xc_buy);
            this.buy3Layout.setBackgroundResource(R.drawable.xc_buy);
            this.buy4Layout.setBackgroundResource(R.drawable.xc_buy);
            this.buy5Layout.setBackgroundResource(R.drawable.xc_buy);
            this.sell1Layout.setBackgroundResource(R.drawable.xc_buy);
            this.sell2Layout.setBackgroundResource(R.drawable.xc_buy);
            this.sell3Layout.setBackgroundResource(R.drawable.xc_buy);
            this.sell4Layout.setBackgroundResource(R.drawable.xc_buy);
            this.sell5Layout.setBackgroundResource(R.drawable.xc_buy);
        } else {
            this.accountSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            this.fiveLevelLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.codeLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.priceLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.countLayout.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.priceMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            this.priceAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            this.quantityMinusButton.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            this.quantityAddButton.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            this.operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            this.operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            this.latestLayout.setBackgroundResource(R.drawable.xc_sell);
            this.buy1Layout.setBackgroundResource(R.drawable.xc_sell);
            this.buy2Layout.setBackgroundResource(R.drawable.xc_sell);
            this.buy3Layout.setBackgroundResource(R.drawable.xc_sell);
            this.buy4Layout.setBackgroundResource(R.drawable.xc_sell);
            this.buy5Layout.setBackgroundResource(R.drawable.xc_sell);
            this.sell1Layout.setBackgroundResource(R.drawable.xc_sell);
            this.sell2Layout.setBackgroundResource(R.drawable.xc_sell);
            this.sell3Layout.setBackgroundResource(R.drawable.xc_sell);
            this.sell4Layout.setBackgroundResource(R.drawable.xc_sell);
            this.sell5Layout.setBackgroundResource(R.drawable.xc_sell);
        }
        // Clears the code first so that the form starts in its reset state. A passed code then
        // fills the code field, which triggers the watcher's query, and the direct queryStockInfo
        // call sends the stock-info query again.
        clearCodeInput();
        if (this.initialCode != null) {
            this.stockCodeEdit.setText(this.initialCode);
            this.stockCode = this.initialCode;
            this.priceEdit.setText(this.presetPrice);
            queryStockInfo();
        }
    }

    /**
     * Creates the custom quantity keyboard against the host activity's content view. The host must
     * be a ThreeTradeFragmentActivity or the cast throws. It is called again after configuration
     * changes because the layout is reloaded.
     */
    private void setupKeyboardHelper() {
        View parentView = ((ThreeTradeFragmentActivity) getActivity()).contentView;
        this.keyboardHelper = new InputPanelHelper(parentView, getActivity(), this.quantityEdit, parentView.findViewById(R.id.trade_content_base));
    }

    /**
     * When this fragment is the controller's registered listener and a check is still busy, the
     * check continues on return to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.isAppropriatenessEnabled()) {
            if (AppropriatenessController.getInstance().isListener(this)) {
                if (AppropriatenessController.getInstance().busy) {
                    AppropriatenessController.getInstance().proceedNext();
                }
            }
        }
    }

    /**
     * Sends the stock-info trade query 11102 for the current code, with 1003 set to "0". Nothing
     * is sent for an empty code. The reply is handled in handleResponse, which then chains
     * queryHolderInfo.
     */
    public final void queryStockInfo() {
        if (this.stockCode == null || this.stockCode.equals("")) {
            return;
        }
        this.pendingFunction = 11102;
        RequestBuilder builder = TradeData.createRequest("11102");
        builder.put("1003", "0");
        builder.put("1036", this.stockCode);
        TradeRequest r = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        this.stockInfoRequest = r;
        registRequestListener(r);
        sendRequest(this.stockInfoRequest, false);
    }

    /**
     * Sends the quote batch for the current code. The first call after a code change asks for 2939
     * and 2940; once holderLoaded is set, only 2940 is requested. Sending also resets the periodic
     * countdown so that the next refresh comes a full interval later.
     */
    public final void queryHolderInfo() {
        if (!TradeData.isLoggedIn() || this.stockCode == null) {
            return;
        }
        String pad = Functions.buildMarketCode(this.stockCode, this.marketCode);
        QuoteRequest[] packets;
        if (!this.holderLoaded) {
            packets = new QuoteRequest[2];
            packets[0] = new QuoteRequest(2939);
            packets[0].setCode(pad);
            packets[1] = new QuoteRequest(2940);
            packets[1].setCode(pad);
        } else {
            packets = new QuoteRequest[]{new QuoteRequest(2940)};
            packets[0].setCode(pad);
        }
        this.stockQueryRequest = new BatchRequest(packets);
        registRequestListener(this.stockQueryRequest);
        sendRequest(this.stockQueryRequest, false);
        PollThread poll = this.pollThread;
        if (poll != null) {
            poll.elapsedTicks = 0;
        }
    }

    /**
     * Sends max-quantity query 12124 with direction 44 to 47 for screens 0 to 3. Any other screen
     * id leaves the direction null. The price field is sent, or presetPrice when the field is
     * empty. RequestThread calls this from its own thread.
     */
    public final void queryMaxQuantity() {
        if (this.selectedAccount == null) {
            return;
        }
        this.pendingFunction = 11110;
        String price = this.priceEdit.getText().toString().length() > 0 ? this.priceEdit.getText().toString() : this.presetPrice;
        String direction = null;
        switch (this.screenId) {
            case 0:
                direction = "44";
                break;
            case 1:
                direction = "45";
                break;
            case 2:
                direction = "46";
                break;
            case 3:
                direction = "47";
                break;
        }
        RequestBuilder reqBuilder = TradeData.createRequest("12124");
        reqBuilder.put("1026", direction);
        reqBuilder.put("1021", this.selectedAccount[0]);
        reqBuilder.put("1019", this.selectedAccount[1]);
        reqBuilder.put("1036", this.stockCode);
        reqBuilder.put("1041", price);
        TradeRequest r = new TradeRequest(new RequestPacket[]{new RequestPacket(reqBuilder.build())});
        this.maxQuantityRequest = r;
        registRequestListener(this.maxQuantityRequest);
        sendRequest(this.maxQuantityRequest, false);
    }

    /**
     * Sends order 12526 with direction 81 to 84 for screens 0 to 3, the selected account, and the
     * code, price and quantity read from the inputs. The batch number from the appropriateness
     * check is added only when given.
     */
    public final void submitOrder(String batchNo) {
        if (this.selectedAccount == null) {
            return;
        }
        this.pendingFunction = 12526;
        String code = this.stockCodeEdit.getText().toString();
        String price = this.priceEdit.getText().toString();
        String qty = this.quantityEdit.getText().toString();
        String direction = null;
        switch (this.screenId) {
            case 0:
                direction = "81";
                break;
            case 1:
                direction = "82";
                break;
            case 2:
                direction = "83";
                break;
            case 3:
                direction = "84";
                break;
        }
        RequestBuilder reqBuilder = TradeData.createRequest("12526");
        reqBuilder.put("1026", direction);
        reqBuilder.put("1021", this.selectedAccount[0]);
        reqBuilder.put("1019", this.selectedAccount[1]);
        reqBuilder.put("1036", code);
        reqBuilder.put("1041", price);
        reqBuilder.put("1040", qty);
        reqBuilder.put("1059", "");
        reqBuilder.put("1347", "");
        reqBuilder.put("2324", "");
        reqBuilder.put("2325", "");
        reqBuilder.put("1024", "");
        if (batchNo != null) {
            reqBuilder.put("6225", batchNo);
        }
        TradeRequest r = new TradeRequest(new RequestPacket[]{new RequestPacket(reqBuilder.build())});
        this.orderRequest = r;
        registRequestListener(this.orderRequest);
        sendRequest(this.orderRequest, true);
        // The form is cleared right after sending, so the confirmed values exist only in the
        // request. The reply handler clears it again and refreshes the table.
        clearCodeInput();
    }

    /**
     * Handles two reply families. Batch quote replies carry item type 2939 (name, scale, close,
     * limits) or 2940 (latest price and book). Trade replies are matched against the stock-info,
     * max-quantity and order requests by reference.
     */
    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        if (response == null) {
            return;
        }
        if (response instanceof BatchResponse) {
            BatchResponse.BatchResponseItem item = ((BatchResponse) response).item;
            if (item != null) {
                // A 2939 reply is ignored once the code field is empty, so a late reply cannot
                // refill a cleared form. Fields are read in wire order: a skipped string, the
                // name, a skipped byte, the scale byte, a skipped short, then the close, limit-up
                // and limit-down ints.
                if (item.type == 2939) {
                    if (TextUtils.isEmpty(this.stockCodeEdit.getText())) {
                        return;
                    }
                    byte[] bs = item.data;
                    if (bs != null && bs.length > 0) {
                        PacketReader pr = new PacketReader(bs);
                        pr.readString();
                        this.stockName = pr.readString();
                        pr.readByte();
                        this.priceScale = pr.readByte();
                        pr.readShort();
                        this.prevClose = pr.readInt();
                        int limitUpPrice = pr.readInt();
                        int limitDownPrice = pr.readInt();
                        pr.close();
                        this.stockNameText.setText(this.stockName);
                        // With showQuotes on, the scale also becomes the step selector, and the
                        // limits come from this reply instead of the stock-info reply.
                        if (this.showQuotes) {
                            this.priceDigits = this.priceScale;
                            this.limitUpText.setText(formatPrice(limitUpPrice, this.priceScale));
                            this.limitDownText.setText(formatPrice(limitDownPrice, this.priceScale));
                        }
                        this.holderLoaded = true;
                    }
                    return;
                }
                // A 2940 reply starts with a flag byte and the latest price, then fixed fields
                // that are skipped. Three more ints follow only when the flag is 1, then a skipped
                // short and the level count. Each level is a price int and a volume int.
                if (item.type == 2940) {
                    byte[] bs = item.data;
                    if (bs != null && bs.length > 0) {
                        PacketReader pr2 = new PacketReader(bs);
                        int num1 = pr2.readByte();
                        int latestPrice = pr2.readInt();
                        // remaining quote fields are not shown here (eight ints, as the other NEEQ screens read them)
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        pr2.readInt();
                        if (num1 == 1) {
                            pr2.readInt();
                            pr2.readInt();
                            pr2.readInt();
                        }
                        pr2.readShort();
                        int num13 = pr2.readShort();
                        String[] strings1 = new String[num13];
                        String[] strings2 = new String[num13];
                        int[] colors = new int[num13];
                        for (int i = 0; i < num13; i++) {
                            int price = pr2.readInt();
                            int num15 = pr2.readInt();
                            // Prices are formatted with the scale from the 2939 reply. If the 2940
                            // reply is handled first, the scale is still 0 and prices show without
                            // a decimal point.
                            strings1[i] = formatPrice(price, this.priceScale);
                            strings2[i] = String.valueOf(num15);
                            colors[i] = priceColor(price, this.prevClose);
                        }
                        pr2.close();
                        if (this.stockCode != null && !TextUtils.isEmpty(this.stockCodeEdit.getText().toString())) {
                            // the first half of the levels holds the sell side in reverse order, the second half the buy side
                            for (int i = 0; i < num13 / 2; i++) {
                                // With ten levels the split point is 5: i = 0 shows index 4 as
                                // sell 1 and index 5 as buy 1, and i = 4 shows index 0 as sell 5
                                // and index 9 as buy 5. Only i from 0 to 4 has a case, so levels
                                // past five per side are not shown.
                                switch (i) {
                                    case 0:
                                        this.sell1PriceText.setText(strings1[((num13 / 2) - 1) - i]);
                                        this.sell1NumText.setText(strings2[((num13 / 2) - 1) - i]);
                                        this.sell1PriceText.setTextColor(colors[((num13 / 2) - 1) - i]);
                                        this.buy1PriceText.setText(strings1[(num13 / 2) + i]);
                                        this.buy1NumText.setText(strings2[(num13 / 2) + i]);
                                        this.buy1PriceText.setTextColor(colors[(num13 / 2) + i]);
                                        break;
                                    case 1:
                                        this.sell2PriceText.setText(strings1[((num13 / 2) - 1) - i]);
                                        this.sell2NumText.setText(strings2[((num13 / 2) - 1) - i]);
                                        this.sell2PriceText.setTextColor(colors[((num13 / 2) - 1) - i]);
                                        this.buy2PriceText.setText(strings1[(num13 / 2) + i]);
                                        this.buy2NumText.setText(strings2[(num13 / 2) + i]);
                                        this.buy2PriceText.setTextColor(colors[(num13 / 2) + i]);
                                        break;
                                    case 2:
                                        this.sell3PriceText.setText(strings1[((num13 / 2) - 1) - i]);
                                        this.sell3NumText.setText(strings2[((num13 / 2) - 1) - i]);
                                        this.sell3PriceText.setTextColor(colors[((num13 / 2) - 1) - i]);
                                        this.buy3PriceText.setText(strings1[(num13 / 2) + i]);
                                        this.buy3NumText.setText(strings2[(num13 / 2) + i]);
                                        this.buy3PriceText.setTextColor(colors[(num13 / 2) + i]);
                                        break;
                                    case 3:
                                        this.sell4PriceText.setText(strings1[((num13 / 2) - 1) - i]);
                                        this.sell4NumText.setText(strings2[((num13 / 2) - 1) - i]);
                                        this.sell4PriceText.setTextColor(colors[((num13 / 2) - 1) - i]);
                                        this.buy4PriceText.setText(strings1[(num13 / 2) + i]);
                                        this.buy4NumText.setText(strings2[(num13 / 2) + i]);
                                        this.buy4PriceText.setTextColor(colors[(num13 / 2) + i]);
                                        break;
                                    case 4:
                                        this.sell5PriceText.setText(strings1[((num13 / 2) - 1) - i]);
                                        this.sell5NumText.setText(strings2[((num13 / 2) - 1) - i]);
                                        this.sell5PriceText.setTextColor(colors[((num13 / 2) - 1) - i]);
                                        this.buy5PriceText.setText(strings1[(num13 / 2) + i]);
                                        this.buy5NumText.setText(strings2[(num13 / 2) + i]);
                                        this.buy5PriceText.setTextColor(colors[(num13 / 2) + i]);
                                        break;
                                }
                            }
                            // The latest price goes into the funds row text and takes the same up,
                            // flat or down color as the book levels.
                            this.latestPrice = formatPrice(latestPrice, this.priceScale);
                            this.fundsText.setText(this.latestPrice);
                            this.fundsText.setTextColor(priceColor(latestPrice, this.prevClose));
                            // With showQuotes on, the default price comes from the quote:
                            // TradeData.chooseQuotePrice picks it from the label, the just-written
                            // buy 1 and sell 1 texts, the latest price and the close. It runs only
                            // once per code, while autoFillCount is 0 and the price field is
                            // empty.
                            if (this.showQuotes) {
                                this.presetPrice = this.latestPrice;
                                if (!this.priceEdited && this.autoFillCount == 0 && this.priceEdit.getText().toString().length() == 0) {
                                    String buy1Str = TradeData.formatPrice(this.buy1PriceText.getText().toString(), this.priceScale);
                                    String sell1Str = TradeData.formatPrice(this.sell1PriceText.getText().toString(), this.priceScale);
                                    String closeStr = formatPrice(this.prevClose, this.priceScale);
                                    String defaultPrice = TradeData.chooseQuotePrice(this.actionLabel, buy1Str, sell1Str, this.latestPrice, closeStr);
                                    // The pattern copies the default price's decimals; the length
                                    // after the dot index counts the dot as well. For example,
                                    // "12.345" has its dot at 2 and length 6, so 4 - 1 = 3 zeros
                                    // gives "0.000". "12." or a price without a dot falls back to
                                    // "0.00".
                                    int dotIndex = defaultPrice.indexOf(".");
                                    if (dotIndex > 0) {
                                        int decimals = defaultPrice.length() - dotIndex;
                                        if (decimals - 1 > 0) {
                                            this.pricePattern = "0.";
                                            for (int i = 0; i < decimals - 1; i++) {
                                                this.pricePattern += "0";
                                            }
                                        } else {
                                            this.pricePattern = "0.00";
                                        }
                                    } else {
                                        this.pricePattern = "0.00";
                                    }
                                    // autoFillCount is raised after setText, so the watcher still
                                    // sees 0 and asks for an immediate max-quantity query. Later
                                    // edits go through the debounce instead.
                                    this.priceEdit.setText(defaultPrice);
                                    this.autoFillCount++;
                                    return;
                                }
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        }
        // The base class handles the trade reply first. Replies that RequestPacket.isValid rejects
        // are not processed further here.
        if (response instanceof TradeResponse) {
            super.handleResponse(request, response);
            RequestPacket resp = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(resp, getActivity())) {
                if (request == this.stockInfoRequest) {
                    RequestBuilder res1 = RequestBuilder.parse(resp.data);
                    String resInfo1 = MessageParser.decode(resp.data);
                    // A failed stock-info reply clears the name. A reply without rows or with an
                    // empty code field changes nothing.
                    if (!res1.isSuccess()) {
                        this.stockNameText.setText("");
                        return;
                    } else if (res1.getRowCount() == 0 || res1.getValue(0, "1036").equals("")) {
                        return;
                    } else {
                        String marketCode = Functions.safeString(res1.getValue(0, "1021")).trim();
                        // When the market check is on and the exchange is not supported, a
                        // non-cancelable dialog is shown. Its confirm clears the code, which runs
                        // the watcher reset; no account, price or quote work follows.
                        if (AppConfig.isMarketCheckEnabled() && !Functions.isSupportedExchange(marketCode)) {
                            BaseDialog dialog = new BaseDialog();
                            dialog.contentText = "交易所不支持当前证券交易业务。";
                            dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                                @Override
                                public final void onListener() {
                                    ThreeTradeEntrust.this.stockCodeEdit.setText("");
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.showDialog(getActivity());
                            return;
                        }
                        this.marketCode = marketCode;
                        // Picks the account for the stock's market. The first loop stops at a
                        // flagged match; otherwise it leaves the last match selected, and the
                        // fallback loop then moves to the first match. For example, two unflagged
                        // accounts A and B of the same market end on A.
                        boolean selected1 = false;
                        int count1 = TradeData.accounts.length;
                        int accountIndex = 0;
                        while (true) {
                            if (accountIndex >= count1) {
                                break;
                            } else if (TradeData.accounts[accountIndex][0].equals(marketCode)) {
                                String flag = TradeData.accounts[accountIndex][2];
                                if (flag != null && flag.equals("1")) {
                                    selected1 = true;
                                    DropDownEditTextView dropDownEditTextView = this.accountSpinner;
                                    dropDownEditTextView.setData(dropDownEditTextView.getDataList(), accountIndex, true);
                                    break;
                                }
                                DropDownEditTextView dropDownEditTextView2 = this.accountSpinner;
                                dropDownEditTextView2.setData(dropDownEditTextView2.getDataList(), accountIndex, true);
                            }
                            accountIndex++;
                        }
                        if (!selected1) {
                            for (int i = 0; i < count1; i++) {
                                if (TradeData.accounts[i][0].equals(marketCode)) {
                                    DropDownEditTextView dropDownEditTextView3 = this.accountSpinner;
                                    dropDownEditTextView3.setData(dropDownEditTextView3.getDataList(), i, true);
                                    break;
                                }
                            }
                        }
                        // An initial account passed in the arguments wins when both its account
                        // number and its market match this stock.
                        if (this.initialAccount != null && !this.initialAccount.equals("")) {
                            for (int i = 0; i < TradeData.accounts.length; i++) {
                                if (this.initialAccount.equals(TradeData.accounts[i][1]) && TradeData.accounts[i][0].equals(marketCode)) {
                                    DropDownEditTextView dropDownEditTextView4 = this.accountSpinner;
                                    dropDownEditTextView4.setData(dropDownEditTextView4.getDataList(), i, true);
                                    break;
                                }
                            }
                        }
                        this.stockNameText.setText(res1.getValue(0, "1037"));
                        // Without showQuotes, the decimals come from field 3801 of the decoded
                        // reply. A missing or unparsable value leaves -1, which the formatters
                        // receive and which sends the step buttons to their default branch.
                        if (!this.showQuotes) {
                            String decimalPoint1 = RequestBuilder.getValue(resInfo1, "3801");
                            int dp1 = -1;
                            if (decimalPoint1 != null) {
                                try {
                                    dp1 = Integer.parseInt(decimalPoint1);
                                } catch (Exception e) {
                                }
                            }
                            this.priceDigits = dp1;
                            String sell_str1 = TradeData.formatPrice(res1.getValue(0, "1181"), dp1);
                            String buy_str1 = TradeData.formatPrice(res1.getValue(0, "1178"), dp1);
                            String sell_str12 = TradeData.normalizePrice(sell_str1);
                            String buy_str12 = TradeData.normalizePrice(buy_str1);
                            // The reference prices from fields 1181 and 1178 are normalized and
                            // compared; the result is kept in priceCompare, and the 1181 value
                            // becomes presetPrice.
                            int compare1 = ColorUtils.compare(sell_str12, buy_str12);
                            this.priceCompare = compare1;
                            this.presetPrice = sell_str12;
                            String up_str1 = TradeData.formatPriceText(res1.getValue(0, "1172"), decimalPoint1);
                            String down_str1 = TradeData.formatPriceText(res1.getValue(0, "1173"), decimalPoint1);
                            this.limitUpText.setText(up_str1);
                            this.limitDownText.setText(down_str1);
                            TradeData.formatPrice(res1.getValue(0, "1172"), dp1);
                            TradeData.formatPrice(res1.getValue(0, "1173"), dp1);
                            // Fills the default price once per code, while autoFillCount is 0 and
                            // the field is empty. TradeData.chooseDefaultPrice picks it from the
                            // label, the buy 1 and sell 1 fields and the two reference prices; the
                            // pattern derivation matches the quote branch.
                            if (!this.priceEdited && this.autoFillCount == 0 && this.priceEdit.getText().toString().length() == 0) {
                                String buy1Str = TradeData.formatPrice(res1.getValue(0, "1156"), dp1);
                                String sell1Str = TradeData.formatPrice(res1.getValue(0, "1167"), dp1);
                                String defaultPrice = TradeData.chooseDefaultPrice(this.actionLabel, buy1Str, sell1Str, sell_str12, buy_str12);
                                int dotIndex = defaultPrice.indexOf(".");
                                if (dotIndex > 0) {
                                    int decimals = defaultPrice.length() - dotIndex;
                                    if (decimals - 1 > 0) {
                                        this.pricePattern = "0.";
                                        for (int i = 0; i < decimals - 1; i++) {
                                            this.pricePattern += "0";
                                        }
                                    } else {
                                        this.pricePattern = "0.00";
                                    }
                                } else {
                                    this.pricePattern = "0.00";
                                }
                                this.priceEdit.setText(defaultPrice);
                                this.autoFillCount++;
                            }
                        }
                        // Stock-info success always chains the quote batch, so the book is first
                        // loaded after the account and name are set.
                        queryHolderInfo();
                        return;
                    }
                } else if (request == this.maxQuantityRequest) {
                    RequestBuilder res2 = RequestBuilder.parse(resp.data);
                    if (res2.isSuccess()) {
                        if (res2.getRowCount() == 0) {
                            this.maxQuantityText.setText(this.maxLabel + "--股");
                            this.maxQuantity = "";
                            return;
                        }
                        String maxNum2 = Functions.safeString(res2.getValue(0, "1462"));
                        if (!TextUtils.isEmpty(maxNum2)) {
                            this.keyboardHelper.maxCount = Integer.valueOf(maxNum2);
                            if (this.screenId == 0 || this.screenId == 2) {
                                this.keyboardHelper.setSellMode(false);
                            } else {
                                this.keyboardHelper.setSellMode(true);
                            }
                        }
                        this.maxQuantityText.setText(this.maxLabel + maxNum2 + "股");
                        this.maxQuantity = maxNum2;
                        return;
                    }
                    this.maxQuantityText.setText(this.maxLabel + "--股");
                    this.maxQuantity = "";
                    return;
                } else if (request == this.orderRequest) {
                    RequestBuilder res3 = RequestBuilder.parse(resp.data);
                    clearCodeInput();
                    refreshTable();
                    if (res3.isSuccess()) {
                        showTip("委托请求提交成功。合同号为：" + res3.getValue(0, "1042"));
                        return;
                    }
                    showTip(res3.getField("21009"));
                }
            }
        }
    }

    /**
     * Emptying the code runs the watcher's reset branch, so this one call also clears the price,
     * quantity, book and limits.
     */
    private void clearCodeInput() {
        this.stockCodeEdit.setText("");
    }

    /**
     * Stops both threads. destroyed ends PollThread's loop. A null pollThread makes RequestThread
     * skip its flag work at once, and running false ends its loop after the current 100 ms sleep.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        this.pollThread = null;
        this.requestThread.running = false;
        this.requestThread = null;
    }

    /**
     * The message depends on the last request recorded in pendingFunction, not on the request
     * argument. A failure during stock-info or max-quantity shows the network message; a failure
     * during an order asks the user to check today's orders.
     */
    @Override
    public void netException(BaseRequest request, Exception ex) {
        super.netException(request, ex);
        // Only the stock-info, max-quantity and order requests get a network message.
        // pendingFunction is always set back to -1.
        switch (this.pendingFunction) {
            case 11102:
            case 11110:
                showMessage2("网络中断，请设置网络连接");
                break;
            case 12526:
                showMessage2("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
        }
        this.pendingFunction = -1;
    }

    /**
     * Runs showTip on the UI thread through runOnUiThread, so callers on any thread can use it. It
     * needs the fragment to still have an activity.
     */
    private void showMessage2(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ThreeTradeEntrust.this.showTip(msg);
            }
        });
    }

    /**
     * Timer thread with a 500 ms tick. It never sends requests itself; it only raises
     * refreshPending and queryPending, which RequestThread acts on and clears. All counters are
     * plain fields shared across threads.
     */
    final class PollThread extends Thread {
        public int tickCount;
        public boolean waiting;
        public boolean refreshPending;
        public int elapsedTicks;
        public boolean queryPending;

        public PollThread() {
            this.tickCount = 0;
            this.waiting = false;
            this.refreshPending = false;
            this.elapsedTicks = 0;
            this.queryPending = false;
        }

        @Override
        public final void run() {
            while (!ThreeTradeEntrust.this.destroyed) {
                // Debounce: the watcher sets waiting and zeroes tickCount on each price edit. Four
                // ticks later, about two seconds, a price that differs from the last one queried
                // raises refreshPending and is recorded as sent.
                if (this.waiting && this.tickCount == 4 && !ThreeTradeEntrust.this.lastPriceInput.equals(ThreeTradeEntrust.this.lastPriceSent)) {
                    this.refreshPending = true;
                    ThreeTradeEntrust.this.lastPriceSent = ThreeTradeEntrust.this.lastPriceInput;
                }
                // Periodic quote refresh: screens 0 and 1 raise queryPending at tick 10 (about 5
                // s) and screens 2 and 3 at tick 24 (about 12 s). The test is exact equality, so
                // it relies on queryHolderInfo or the code watcher resetting elapsedTicks.
                if (ThreeTradeEntrust.this.screenId == 0 || ThreeTradeEntrust.this.screenId == 1) {
                    if (this.elapsedTicks == 10) {
                        this.queryPending = true;
                    }
                } else if ((ThreeTradeEntrust.this.screenId == 2 || ThreeTradeEntrust.this.screenId == 3) && this.elapsedTicks == 24) {
                    this.queryPending = true;
                }
                try {
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.toString();
                    Functions.logError();
                }
                // Counting after the sleep means a count of 4 is reached four full sleeps after a
                // reset.
                this.tickCount++;
                this.elapsedTicks++;
            }
        }
    }

    /**
     * Worker that sends the queries requested by the flags, checking them every 100 ms. It calls
     * the query methods from its own thread.
     */
    final class RequestThread extends Thread {
        public boolean running = true;

        RequestThread() {
        }

        @Override
        public final void run() {
            while (this.running) {
                // An immediate max-quantity query (from the first price fill) is sent, then the
                // flag is cleared. This is skipped once the fragment is destroyed.
                if (ThreeTradeEntrust.this.pollThread != null && ThreeTradeEntrust.this.needMaxQuery) {
                    ThreeTradeEntrust.this.queryMaxQuantity();
                    ThreeTradeEntrust.this.needMaxQuery = false;
                }
                PollThread poll = ThreeTradeEntrust.this.pollThread;
                // A debounced price change sends the max-quantity query and disarms the debounce
                // until the next edit re-arms it.
                if (poll != null && poll.refreshPending) {
                    ThreeTradeEntrust.this.queryMaxQuantity();
                    poll.tickCount = 0;
                    poll.waiting = false;
                    poll.refreshPending = false;
                }
                poll = ThreeTradeEntrust.this.pollThread;
                // The periodic quote refresh is sent only for a full code. Otherwise queryPending
                // stays raised and fires as soon as a full code is present.
                if (poll != null && poll.queryPending && ThreeTradeEntrust.this.stockCodeEdit.getText().toString().length() == 6) {
                    ThreeTradeEntrust.this.queryHolderInfo();
                    poll.elapsedTicks = 0;
                    poll.queryPending = false;
                }
                try {
                    sleep(100L);
                } catch (InterruptedException e) {
                }
            }
            super.run();
        }
    }

    /**
     * Turns an integer price into text with decimalPoint digits after the point; 0 becomes "--"
     * and the sign is dropped. Left zero-padding keeps at least one digit before the point: 5 with
     * scale 2 gives "005", then "0.05". 1234 gives "12.34", and scale 0 gives "1234".
     */
    private static String formatPrice(int val, int decimalPoint) {
        if (val == 0) {
            return "--";
        }
        String s = String.valueOf(Math.abs(val));
        while (s.length() <= decimalPoint) {
            s = "0" + s;
        }
        return decimalPoint == 0 ? s : s.substring(0, s.length() - decimalPoint) + "." + s.substring(s.length() - decimalPoint);
    }

    /**
     * Returns one fixed color above the close, another fixed color at the close, and the dzh_green
     * resource color below it.
     */
    private int priceColor(int unitPrice, int closePrice) {
        if (unitPrice > closePrice) {
            return -65536;
        }
        return unitPrice == closePrice ? -7829368 : getResources().getColor(R.color.dzh_green);
    }

    /**
     * Colors a table cell from the row's field 1064: positive gives one fixed color, negative the
     * bule_color resource, and empty or zero another fixed color.
     */
    @Override
    public final int getChangeColor(RequestBuilder req, int row, int col) {
        String valueStr = req.getValue(row, "1064");
        if (!TextUtils.isEmpty(valueStr) && Double.parseDouble(valueStr) > 0.0d) {
            return -65536;
        }
        return !TextUtils.isEmpty(valueStr) && Double.parseDouble(valueStr) < 0.0d ? getResources().getColor(R.color.bule_color) : -16777216;
    }

    /**
     * After the layout is reloaded the keyboard helper is rebuilt against the new views, and it is
     * shown again if the new helper reports it as showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadLayout();
        setupKeyboardHelper();
        if (this.keyboardHelper.isShowing()) {
            this.keyboardHelper.show();
        }
    }
}
