/*
 * Runs a margin order page built entirely in code: a looked-up stock fills in its name, holder
 * account and price, and that in turn asks for the available count. The confirm button checks the
 * form, shows a confirm dialog and sends the order. Every reply arrives in handleResponse, which
 * tells requests apart by comparing them with the four stored request fields. Repayment types 4
 * and 5 can be bound to one contract picked on MarginCommonScreen2; the pick travels through the
 * static contractNum, serialNum, repayAmount and stockCode, which onResume and onShow read, so
 * only one pick exists at a time across pages.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustCalculator;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustProgress;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.StockCodeListener;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.StockCodeView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.InputPanel;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The margin order page of one entrust type (argument "entrustType"): 0 collateral buy, 1
 * collateral sell, 2 financing buy, 3 short sale, 4 buy to return stock, 5 sell to repay. Code,
 * account, price type, price and count; the available count (12026) and the amount; the confirm
 * dialog (MarginGeneralEntrust$8) with the suitability check of types 0, 2 and 3; the order (12024).
 * Below it the credit holdings (12126), or for type 4 the short contracts (12370), whose rows fill
 * the form (MarginCommonEntrust$14). Its listeners are the MarginGeneralEntrust$N classes.
 */
public class MarginGeneralEntrust extends TradeTableBaseFragment implements AppropriatenessController.TradeStatusListener {
    /** The margin order and the available count of an order. */
    public static final String ORDER = "12024";
    /**
     * The request id used to ask how many shares the entrust type allows at a given price.
     */
    public static final String AVAILABLE = "12026";

    /** A contract picked to repay (MarginQueryFragment, hk_type 1, or a contract row): its number, serial, amount due, stock. */
    public static String contractNum;
    public static String serialNum;
    public static String repayAmount;
    /** The stock of the order being confirmed, or of the contract picked. */
    public static String stockCode;

    /** The last available count and whether a price change made it stale. */
    static final class AvailableState {
        /**
         * A count of 0 means unknown, and the label then shows "--".
         */
        int count;
        /**
         * confirmEntrust asks for the count again while this is set, and a fresh 12026 reply
         * clears it.
         */
        boolean changed;
    }

    /** The page's loading bar. */
    static final class LoadingBar extends ProgressBar {
        LoadingBar(Context context) {
            super(context);
        }

        void stop() {
            setIndeterminate(false);
        }
    }

    /**
     * The entrust type, from 0 to 5; it indexes titleOf, so any other value fails there.
     */
    int entrustType;
    /**
     * queryAvailable sends nothing while this is null.
     */
    String marketCode;
    String accountCode;
    String stockType = "0";
    /**
     * The price from the stock lookup; the count query uses it for market orders or when the price
     * field is empty.
     */
    String lastPrice;
    boolean supportsPriceType = true;
    /** Whether each price edit asks for the available count again (else it only goes stale). */
    boolean autoQuery;
    DropDownEditTextView accountView;
    DropDownEditTextView priceTypeView;
    /**
     * Index 0 is a limit price; any other index is a market price type, and that index is sent as
     * 1029.
     */
    int priceTypeIndex;
    TextView availableLabel;
    TextView amountView;
    EditText priceEdit;
    EditText countEdit;
    final AvailableState availableState = new AvailableState();
    PopupWindow priceKeyboard;
    InputPanel codeKeyboard;
    InputPanel countKeyboard;
    StockCodeView mainView;
    StockCodeListener stockListener;
    View progressContainer;
    LoadingBar progressBar;
    View progressLayout;
    TextView contractNoView;
    TextView contractValueView;
    /** The field keys of the table's columns. */
    String[] columnKeys = new String[0];
    /** The holder account of a holding row that filled the form (a collateral sale sells from it). */
    String extraValue;
    /**
     * Started on every table load and finished on replies and timeouts that are not this page's
     * own requests.
     */
    private EntrustProgress progress;
    private TradeRequest stockRequest;
    private TradeRequest availableRequest;
    private TradeRequest orderRequest;
    /** The picked contract's list, asked again when the page is shown. */
    private TradeRequest contractRequest;

    /** The hint of the price field: the buy types 0, 2 and 4 ask for a buy price, the others a sell price. */
    public static String priceHint(int entrustType) {
        return entrustType == 0 || entrustType == 2 || entrustType == 4 ? "买入价" : "卖出价";
    }

    /** The available-count label of a type, "_" standing for the count: buy, finance, borrow or sell. */
    public static String availableText(int entrustType) {
        switch (entrustType) {
            case 0:
            case 4:
                return "可买_股";
            case 2:
                return "可融_股";
            case 3:
                return "可融券_股";
            default:
                return "可卖_股";
        }
    }

    /** Whether an order of the type buys (0) or sells (1). */
    static String side(int entrustType) {
        // Types 0, 2 and 4 buy and send "0"; for example, type 5 (sell to repay) sends "1".
        return entrustType == 0 || entrustType == 2 || entrustType == 4 ? "0" : "1";
    }

    @Override
    public void initViews() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        entrustType = args.getInt("entrustType", 0);
        if (entrustType == 4 || entrustType == 5) {
            // a new repayment page starts without a contract picked for an earlier one
            contractNum = null;
            serialNum = null;
            repayAmount = null;
        }
        Context context = getActivity();
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        mainView = new StockCodeView(context, null);
        form.addView(mainView);
        accountView = new DropDownEditTextView(context, null);
        priceTypeView = new DropDownEditTextView(context, null);
        form.addView(accountView);
        form.addView(priceTypeView);
        // The price hint and count label follow the type, so a sell type shows 卖出价 and 卖出数量.
        priceEdit = GeneralEntrust.field(context, form, priceHint(entrustType), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        countEdit = GeneralEntrust.field(context, form, "0".equals(side(entrustType)) ? "买入数量" : "卖出数量", InputType.TYPE_CLASS_NUMBER);
        availableLabel = new TextView(context);
        amountView = new TextView(context);
        amountView.setVisibility(View.INVISIBLE);
        form.addView(availableLabel);
        form.addView(amountView);
        contractNoView = new TextView(context);
        contractValueView = new TextView(context);
        // The contract row and its 指定合约 button exist only on the repayment pages.
        if (entrustType == 4 || entrustType == 5) {
            LinearLayout contract = new LinearLayout(context);
            contract.addView(contractNoView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            contract.addView(contractValueView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button pick = new Button(context);
            pick.setText("指定合约");
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the contract list without waiting for a result: category 12370 for
                    // type 4 and 12368 for type 5, both with hk_type 1; the pick comes back
                    // through the static fields that onResume reads.
                    Intent intent = new Intent(getActivity(), MarginCommonScreen2.class)
                            .putExtra("category", entrustType == 4 ? 12370 : 12368).putExtra("hk_type", 1);
                    startActivity(intent);
                }
            });
            contract.addView(pick);
            form.addView(contract);
        }
        Button confirm = new Button(context);
        // The button's text is the type's title, for example 融资买入 for type 2.
        confirm.setText(titleOf(entrustType));
        form.addView(confirm);
        // Each keypad is bound to its field: one to the code text and one to the count.
        codeKeyboard = new InputPanel(context, mainView.getmEtCode());
        countKeyboard = new InputPanel(context, countEdit);
        form.addView(codeKeyboard);
        form.addView(countKeyboard);
        progressLayout = new LinearLayout(context);
        progressBar = new LoadingBar(context);
        ((LinearLayout) progressLayout).addView(progressBar);
        progressLayout.setVisibility(View.GONE);
        form.addView(progressLayout);
        progressContainer = form;
        setContentLayout(form);
        progress = new EntrustProgress(new MarginGeneralEntrust$19(this));

        stockListener = new StockCodeListener() {
            @Override
            public void onStockSelected(StockVo stock) {
                onCodeChanged(stock.getCode());
            }

            @Override
            public void onInputStarted() {
            }

            @Override
            public void onInputCleared() {
                clearPending();
            }

            @Override
            public void onInputFinished() {
            }
        };
        mainView.setStockCodeListener(new MarginGeneralEntrust$18(this));
        mainView.getmEtCode().setOnTouchListener(new MarginGeneralEntrust$22(this));
        mainView.getmEtCode().setOnFocusChangeListener(new MarginGeneralEntrust$2(this));
        accountView.setOnItemChangeListener(new MarginGeneralEntrust$20(this));
        priceTypeView.setOnItemChangeListener(new MarginGeneralEntrust$21(this));
        priceEdit.addTextChangedListener(new MarginGeneralEntrust$3(this));
        priceEdit.setOnFocusChangeListener(new MarginGeneralEntrust$4(this));
        countEdit.addTextChangedListener(new MarginGeneralEntrust$5(this));
        countEdit.setOnTouchListener(new MarginGeneralEntrust$6(this));
        countEdit.setOnFocusChangeListener(new MarginGeneralEntrust$7(this));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEntrust();
            }
        });
        // Each account label is the type name of account[0] followed by account[1], so dropdown
        // index i matches TradeData.accounts[i]; onStock relies on this to select an account by
        // market.
        ArrayList<String> accounts = new ArrayList<>();
        for (String[] account : TradeData.accounts) {
            accounts.add(TradeData.getAccountTypeName(account[0]) + " " + account[1]);
        }
        accountView.setData(accounts, 0, true);
        // The label starts as "--" until a count arrives.
        clearAvailable();
        refreshAvailableView();
        // A stock handed in as "scode" fills the code field; the "quantity" argument is put into
        // the count as given, possibly null.
        if (!TextUtils.isEmpty(args.getString("scode"))) {
            mainView.setStockCode(args.getString("scode"));
        }
        countEdit.setText(args.getString("quantity"));
    }

    private static String titleOf(int entrustType) {
        // Indexed by entrustType, so the six titles must stay in the type order 0 to 5.
        return new String[]{"担保品买入", "担保品卖出", "融资买入", "融券卖出", "买券还券", "卖券还款"}[entrustType];
    }

    @Override
    public void setupTable(com.android.dazhihui.ui.widget.TableLayoutGroup table) {
        table.setOnTableLayoutClickListener(new MarginCommonEntrust$14(this));
    }

    /** Type 4 lists the short contracts whose stock it returns; the others the credit holdings. */
    @Override
    public String getTableId() {
        return entrustType == 4 ? "12370" : "12126";
    }

    @Override
    public RequestBuilder filterOrderRecords(RequestBuilder reply) {
        // The column keys come from row 1 of the config table for this table id, or stay empty
        // when there is no entry; the reply itself passes through unchanged.
        String[][] table = com.android.dazhihui.ui.delegate.config.ConfigTable.getTable(getTableId());
        columnKeys = table == null ? new String[0] : table[1];
        return reply;
    }

    @Override
    public void loadTableData(boolean showLoading) {
        // Progress starts before every load, and handleResponse or handleTimeout finishes it on
        // the table's reply.
        progress.start();
        super.loadTableData(showLoading);
    }

    /** A contract picked on the contract list (hk_type 1) fills a repayment page when it comes back. */
    @Override
    public void onResume() {
        super.onResume();
        // Runs only on repayment pages with a picked contract and with views already built; the
        // code is set only when the picked stock differs from the field, so an unchanged code is
        // not reset.
        if ((entrustType == 4 || entrustType == 5) && !TextUtils.isEmpty(contractNum) && mainView != null) {
            showContract();
            if (!TextUtils.isEmpty(stockCode) && !stockCode.equals(mainView.getmEtCode().getText().toString())) {
                mainView.setStockCode(stockCode);
            }
        }
    }

    /**
     * The page was chosen in its host: it takes the stock (and count) handed over, if any, and asks
     * the picked contract's list again (the one 指定合约 opens) for what the contract owes now.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (isContractSpecified()) {
            // Asks for the whole contract list again, and onContracts finds the picked contract by
            // its number to update what it owes.
            contractRequest = sendMessage(TradeData.createRequest(entrustType == 4 ? "12370" : "12368"), false);
        }
        // A stock and count left on the host by another page are taken once and then cleared, so a
        // later tab switch does not fill the form again.
        if (mainView != null && getActivity() instanceof MarginTradeScreen) {
            MarginTradeScreen host = (MarginTradeScreen) getActivity();
            if (host.stockCode != null) {
                mainView.setStockCode(host.stockCode);
                countEdit.setText(host.quantity);
                host.stockCode = null;
                host.quantity = null;
            }
        }
    }

    void showContract() {
        contractNoView.setText("合约号:" + contractNum);
        contractValueView.setText(Functions.safeString(repayAmount));
    }

    /** A six-digit code asks for the stock's name, market and price (11102). */
    void onCodeChanged(String code) {
        // A new stock starts the suitability check over.
        AppropriatenessController.getInstance().reset();
        // extraValue survives only when the code came from a table row; fromList is then reset, so
        // the next typed code drops that holder account.
        if (!mainView.fromList) {
            extraValue = null;
        }
        mainView.fromList = false;
        // stockCode is the shared static field, so this lookup also changes the stock that
        // onResume compares against.
        stockCode = code;
        clearAvailable();
        refreshAvailableView();
        // The lookup is sent only when logged in; otherwise the form keeps a code with no name or
        // price.
        if (TradeData.isLoggedIn()) {
            stockRequest = sendMessage(TradeData.createRequest("11102").put("1003", "0").put("1036", code), false);
        }
    }

    /** The stock of the form is given up: its name, price and available count go. */
    void clearPending() {
        stockCode = null;
        mainView.setStockName("");
        lastPrice = null;
        priceEdit.setText("");
        clearAvailable();
        refreshAvailableView();
    }

    boolean isMarketPrice() {
        return priceTypeIndex != 0;
    }

    /** A financing buy: the credit line pays for the order. */
    boolean isFinancingBuy() {
        return entrustType == 2;
    }

    /** A repayment bound to one contract (picked, or tapped in the contract list). */
    boolean isContractSpecified() {
        return (entrustType == 4 || entrustType == 5) && !TextUtils.isEmpty(contractNum);
    }

    void clearContract() {
        contractNum = null;
        serialNum = null;
        repayAmount = null;
        contractNoView.setText("");
        contractValueView.setText("");
    }

    Object calculateAmount(String price, String count) {
        return EntrustCalculator.amount(price, count);
    }

    void hideSoftInput() {
        Functions.hideSoftKeyboard();
    }

    /** The code's own text: the stock of the form. */
    private String code() {
        return mainView.getmEtCode().getText().toString();
    }

    /** Asks how many the type allows at the price (12026). */
    void queryAvailable() {
        String code = code();
        // Market orders and an empty price field use lastPrice; for example, a market order with
        // lastPrice 10.50 asks at 10.50.
        String price = isMarketPrice() || TextUtils.isEmpty(priceEdit.getText()) ? lastPrice : priceEdit.getText().toString();
        // Nothing is sent until the code has six characters and a price, a market and a login all
        // exist; the label then keeps its previous text.
        if (code.length() != 6 || TextUtils.isEmpty(price) || marketCode == null || !TradeData.isLoggedIn()) {
            return;
        }
        // 1219 carries the entrust type, and contractNum goes as well, which is null when no
        // contract is picked.
        availableRequest = sendMessage(TradeData.createRequest(AVAILABLE).put("1219", entrustType).put("1021", marketCode)
                .put("1019", accountCode).put("1036", code).put("1041", price).put("1911", contractNum), false);
    }

    void clearAvailable() {
        availableState.count = 0;
        availableState.changed = false;
    }

    /** The available label: the count once known, "--" before. */
    void refreshAvailableView() {
        // For example, a fresh count of 300 on type 2 shows 可融300股, while a count of 0 or a stale
        // count shows 可融--股.
        String count = availableState.count > 0 && !availableState.changed ? String.valueOf(availableState.count) : "--";
        availableLabel.setText(availableText(entrustType).replace("_", count));
    }

    /** The confirm button: checks the form, then shows the order for the user to confirm. */
    void confirmEntrust() {
        // Both keypads are hidden so that they do not cover the tip or the dialog.
        codeKeyboard.hide();
        countKeyboard.hide();
        // The typed code overwrites the shared stockCode, including any stock picked with a
        // contract.
        stockCode = code();
        // Checks run in order: code first, then price, then count, and only the first failure is
        // shown; the price check applies to limit orders only and requires price × 1 to be
        // positive.
        if (stockCode.length() != 6) {
            showTip("请输入证券代码");
        } else if (!isMarketPrice() && EntrustCalculator.amount(priceEdit.getText().toString(), "1").signum() <= 0) {
            showTip("请输入委托价格");
        } else if (Functions.parseInt(countEdit.getText().toString()) <= 0) {
            showTip("请输入委托数量");
        } else {
            // A stale count is asked for again, but the dialog opens without waiting for the
            // reply.
            if (availableState.changed) {
                queryAvailable();
            }
            DialogModel model = DialogModel.create().add("操作类别:", titleOf(entrustType)).add("股东账号:", accountCode)
                    .add("证券代码:", stockCode).add("证券名称:", mainView.getStockName())
                    .add("委托价格:", isMarketPrice() ? priceTypeView.getCurrentItem() : priceEdit.getText().toString())
                    .add("委托数量:", countEdit.getText().toString());
            // The contract number appears only on a repayment bound to a contract.
            if (isContractSpecified()) {
                model.add("合约编号:", contractNum);
            }
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(titleOf(entrustType) + "确认");
            dialog.setTableData(model.getTableList());
            dialog.setConfirmButton("确定", new MarginGeneralEntrust$8(this));
            dialog.setCancelButton("取消", null);
            dialog.showDialog(getActivity());
        }
    }

    /** Sends the order (12024) with the page's form, extra fields and the suitability pass code. */
    void sendEntrust(HashMap<String, String> extra, String passCode) {
        // The holder account from a tapped holding row goes in place of the chosen account, and
        // market orders send an empty price with 1029 set to the price-type index, while limit
        // orders send 1029 as "0".
        RequestBuilder builder = TradeData.createRequest(ORDER).put("1219", entrustType).put("1026", side(entrustType))
                .put("1021", marketCode).put("1019", extraValue != null ? extraValue : accountCode).put("1036", code())
                .put("1041", isMarketPrice() ? "" : priceEdit.getText().toString()).put("1040", countEdit.getText().toString())
                .put("1029", isMarketPrice() ? String.valueOf(priceTypeIndex) : "0");
        // A bound repayment adds the contract number and its serial.
        if (isContractSpecified()) {
            builder.put("1911", contractNum).put("1221", serialNum);
        }
        // A null extra adds nothing; otherwise each entry is put after the form's fields.
        for (Map.Entry<String, String> field : extra == null ? new HashMap<String, String>().entrySet() : extra.entrySet()) {
            builder.put(field.getKey(), field.getValue());
        }
        // The pass code goes as 6225 only when the suitability check supplied one.
        if (passCode != null) {
            builder.put("6225", passCode);
        }
        // The order is kept so that handleResponse can recognise its reply.
        orderRequest = sendMessage(builder, true);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // Replies to other requests, such as the table's, finish the progress and go no further
        // here.
        if (request != stockRequest && request != availableRequest && request != orderRequest && request != contractRequest) {
            progress.finish();
            return;
        }
        RequestPacket packet = ((TradeResponse) response).packet;
        if (!RequestPacket.isValid(packet, getActivity())) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        if (!reply.isSuccess()) {
            // A failed count query stays silent, while failures of the lookup, contract list or
            // order show the server's error text.
            if (request != availableRequest) {
                showTip(reply.getField(RequestBuilder.ERROR_TEXT));
            }
        } else if (request == stockRequest) {
            onStock(reply);
        } else if (request == contractRequest) {
            onContracts(reply);
        } else if (request == availableRequest) {
            // The count is read from field 1462 of row 0 and clears the stale flag, so the label
            // shows the number.
            availableState.count = Functions.parseInt(reply.getValue(0, "1462"));
            availableState.changed = false;
            refreshAvailableView();
        } else {
            // After a successful order, the result is shown, the count is reset and the table is
            // reloaded, because holdings have changed.
            showResult(reply.getField("1208"), false);
            clearAvailable();
            refreshAvailableView();
            refreshTable(false);
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // Timeouts of the lookup, count and contract requests leave the progress alone; the
        // order's or any other request's timeout finishes it.
        if (request != stockRequest && request != availableRequest && request != contractRequest) {
            progress.finish();
        }
        super.handleTimeout(request);
    }

    /** The stock's name and market: the holder account of that market is picked, the price filled. */
    private void onStock(RequestBuilder reply) {
        mainView.setStockName(reply.getValue(0, "1037"));
        String market = reply.getValue(0, "1021");
        // The account is selected by index, matching the market in 1021 against
        // TradeData.accounts; with no match, the current account stays.
        for (int i = 0; i < TradeData.accounts.length; i++) {
            if (TradeData.accounts[i][0].equals(market)) {
                accountView.setData(accountView.getDataList(), i, true);
                break;
            }
        }
        // A price already typed is kept; only an empty field takes 1063, and only then is
        // lastPrice updated.
        if (TextUtils.isEmpty(priceEdit.getText())) {
            lastPrice = reply.getValue(0, "1063");
            priceEdit.setText(lastPrice);
        }
        // Once the stock and account are known, the count is asked for straight away.
        queryAvailable();
    }

    /** The picked contract takes what its row owes now (1463, else 1469), or is dropped when its row is gone; the count is asked again. */
    private void onContracts(RequestBuilder reply) {
        for (int i = 0; i < reply.getRowCount(); i++) {
            if (TextUtils.equals(contractNum, reply.getValue(i, "1911"))) {
                // For example, an empty 1463 with 1469 set to 500.00 makes repayAmount 500.00;
                // after that the count is asked again under the same contract.
                repayAmount = TextUtils.isEmpty(reply.getValue(i, "1463")) ? reply.getValue(i, "1469") : reply.getValue(i, "1463");
                showContract();
                queryAvailable();
                return;
            }
        }
        // When no row has the picked number, the pick is dropped and the count is asked for
        // without a contract.
        clearContract();
        queryAvailable();
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    /** The suitability check passed: the order goes with its pass code and the form empties. */
    @Override
    public void onPass(String passCode) {
        sendEntrust(null, passCode);
        // The code field is emptied once the order is sent, and a bound contract is cleared so
        // that the next order is not tied to it.
        mainView.clearInput();
        if (isContractSpecified()) {
            clearContract();
        }
    }

    @Override
    public void onClose() {
        // Shown when the suitability check could not finish, and no order is sent.
        showTip("网络或接口异常，适当性检查中断");
    }
}
