/*
 * An order form built in code, whose flow runs from the stock code to the order. Each code edit
 * resets the suitability check and, for a six-character code while logged in, asks for the stock
 * (11102). That reply fills the name and fixed price, selects the holder account of the stock's
 * market and asks for the available count. The confirm button checks the fields and opens the
 * dialog, and onPass sends the order and clears the form. Replies are told apart by comparing the
 * request with the last one of each kind.
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustCalculator;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.StockCodeView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.InputPanel;

import java.util.ArrayList;

/**
 * The STAR-market after-hours fixed-price order page ("type" 0 buy, 1 sell): the price is the
 * day's close, fixed; the count up to the available count (11110); the confirm dialog's listeners
 * are TechnologyEntrust$4 (with the suitability check of a buy) and $5; the order is 11116 with
 * the after-hours flag (2324 "1").
 */
public class TechnologyEntrust extends DelegateBaseFragment implements AppropriatenessController.TradeStatusListener {
    /** The available count and whether a price change made it stale. */
    static final class AmountState {
        /**
         * Reset to 0 by updateStock and set from the 11110 reply; changed is cleared at both
         * points.
         */
        int count;
        boolean changed;
    }

    /**
     * Sent as 1021 and 1019 in the count and order requests; updateMaxAmount sends nothing while
     * accountType is null.
     */
    String accountType;
    String accountId;
    String stockCode;
    String priceMode;
    int entrustType;
    int priceDecimals = 2;
    DropDownEditTextView accountSpinner;
    InputPanel keyboardPanel;
    StockCodeView stockCodeView;
    EditText priceEdit;
    EditText amountEdit;
    TextView totalView;
    TextView availableView;
    /** Whether a price change asks for the available count again. */
    boolean autoAmount = true;
    final AmountState amountState = new AmountState();
    /**
     * The latest request of each kind. handleResponse matches replies by identity, so a successful
     * reply to a request already replaced by a newer one fits no branch and is ignored.
     */
    private TradeRequest stockRequest;
    private TradeRequest amountRequest;
    private TradeRequest orderRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, or without "type", the page is a buy (0).
        entrustType = getArguments() == null ? 0 : getArguments().getInt("type", 0);
        Context context = getActivity();
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        accountSpinner = new DropDownEditTextView(context, null);
        stockCodeView = new StockCodeView(context, null);
        priceEdit = new EditText(context);
        priceEdit.setHint("盘后定价（收盘价）");
        // The user cannot type the price; updateStock is where the shown code fills or clears it.
        priceEdit.setEnabled(false);
        amountEdit = new EditText(context);
        amountEdit.setHint(entrustType == 0 ? "买入数量" : "卖出数量");
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        availableView = new TextView(context);
        totalView = new TextView(context);
        totalView.setVisibility(View.INVISIBLE);
        keyboardPanel = new InputPanel(context, amountEdit);
        Button confirm = new Button(context);
        confirm.setText(entrustType == 0 ? "买入" : "卖出");
        // The views are stacked top to bottom in this order, with the keypad panel last.
        for (View view : new View[]{accountSpinner, stockCodeView, priceEdit, amountEdit, availableView, totalView, confirm, keyboardPanel}) {
            form.addView(view);
        }
        // One spinner entry per TradeData.accounts row, in the same order, so a spinner index is
        // also a row index; handleResponse relies on this when it picks the stock's market.
        ArrayList<String> accounts = new ArrayList<>();
        for (String[] account : TradeData.accounts) {
            accounts.add(account[0] + " " + account[1]);
        }
        accountSpinner.setOnItemChangeListener(new TechnologyEntrust$12(this));
        accountSpinner.setData(accounts, 0, true);
        stockCodeView.getmEtCode().setOnTouchListener(new TechnologyEntrust$13(this));
        stockCodeView.getmEtCode().setOnFocusChangeListener(new TechnologyEntrust$14(this));
        // Every edit of the code, including clearing it, goes through onCodeChanged.
        stockCodeView.getmEtCode().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s.toString());
            }
        });
        priceEdit.setFilters(new InputFilter[]{new TechnologyEntrust$15(this)});
        priceEdit.addTextChangedListener(new TechnologyEntrust$16(this));
        amountEdit.addTextChangedListener(new TechnologyEntrust$17(this));
        amountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardPanel.show();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmOrder();
            }
        });
        return form;
    }

    void onCodeChanged(String code) {
        // The suitability state is reset on every code change, before any request for the new code
        // goes out.
        AppropriatenessController.getInstance().reset();
        stockCode = code;
        // Only a full six-character code asks the server. A partial code such as "60068", or a
        // logged-out session, clears the name, price and counts at once, while the six-character
        // path leaves the old values on screen until the reply arrives.
        if (code.length() == 6 && TradeData.isLoggedIn()) {
            stockRequest = sendMessage(TradeData.createRequest("11102").put("1003", "0").put("1036", code), false);
        } else {
            updateStock(null, null);
        }
    }

    /** Shows a stock's name and fixed price; (null, null) clears them. */
    void updateStock(String name, String price) {
        stockCodeView.setStockName(name == null ? "" : name);
        priceEdit.setText(price == null ? "" : price);
        // Any stock change also clears the typed count and the available count, since both
        // belonged to the previous stock or price.
        amountEdit.setText("");
        availableView.setText("");
        amountState.count = 0;
        amountState.changed = false;
    }

    Object calculateTotal(String price, String amount) {
        // Both totals are delegated to EntrustCalculator; this page's totalView starts hidden.
        return EntrustCalculator.amount(price, amount);
    }

    Object calculateTotalByAmount(String amount) {
        return EntrustCalculator.amountByCount(amount);
    }

    /** Asks for the available count at the fixed price (11110). */
    void updateMaxAmount() {
        // All three are needed: with no code, no price from a stock reply, or accountType still
        // null, nothing is sent and the available count stays as it was.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(priceEdit.getText()) || accountType == null) {
            return;
        }
        amountRequest = sendMessage(TradeData.createRequest("11110").put("1026", entrustType).put("1021", accountType)
                .put("1019", accountId).put("1036", stockCode).put("1041", priceEdit.getText().toString()), false);
    }

    /** Asks for the stock again (the header's refresh). */
    void refresh() {
        // Going through onCodeChanged also resets the suitability check; an empty code is left
        // alone.
        if (!TextUtils.isEmpty(stockCode)) {
            onCodeChanged(stockCode);
        }
    }

    /** Back closes the keypad first, then the screen. */
    void handleBackPressed() {
        if (keyboardPanel.isShowing()) {
            keyboardPanel.hide();
        } else {
            getActivity().finish();
        }
    }

    private void confirmOrder() {
        // The price can only be empty when no stock reply has filled it, so this check also stops
        // orders for a code the server has not answered.
        if (TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(priceEdit.getText()) || TextUtils.isEmpty(amountEdit.getText())) {
            showTip("请输入证券代码和数量");
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(entrustType == 0 ? "盘后定价买入确认" : "盘后定价卖出确认");
        dialog.setTableData(DialogModel.create().add("股东账号:", accountId).add("证券代码:", stockCode)
                .add("证券名称:", stockCodeView.getStockName()).add("委托价格:", priceEdit.getText().toString())
                .add("委托数量:", amountEdit.getText().toString()).getTableList());
        dialog.setConfirmButton("确定", new TechnologyEntrust$4(this));
        dialog.setCancelButton("取消", new TechnologyEntrust$5(this));
        dialog.showDialog(getActivity());
    }

    /** Sends the after-hours order; batchNo is the suitability check's pass code, or null. */
    void sendOrder(String batchNo) {
        // 1026 is the page's entrustType, 0 or 1, the same value sent with 11110. Every value is
        // read from the form at call time.
        RequestBuilder order = TradeData.createRequest("11116").put("1026", entrustType).put("1021", accountType)
                .put("1019", accountId).put("1036", stockCode).put("1041", priceEdit.getText().toString())
                .put("1040", amountEdit.getText().toString()).put("2324", "1");
        // 6225 goes out only when a pass code is given.
        if (batchNo != null) {
            order.put("6225", batchNo);
        }
        orderRequest = sendMessage(order, true);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        if (!RequestPacket.isValid(packet, getActivity())) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        // A failed reply shows its error text, whichever request it answers.
        if (!reply.isSuccess()) {
            showTip(reply.getField(RequestBuilder.ERROR_TEXT));
        } else if (request == stockRequest && reply.getRowCount() > 0) {
            updateStock(reply.getValue(0, "1037"), reply.getValue(0, "1063"));
            String market = reply.getValue(0, "1021");
            // The first account whose market type equals the reply's 1021 is selected; if none
            // matches, the spinner keeps its choice. The available count is then asked for, using
            // the price just filled in.
            for (int i = 0; i < TradeData.accounts.length; i++) {
                if (TradeData.accounts[i][0].equals(market)) {
                    accountSpinner.setData(accountSpinner.getDataList(), i, true);
                    break;
                }
            }
            updateMaxAmount();
        } else if (request == amountRequest) {
            // EntrustCalculator turns 1462 into a number, which is shown with 可买 or 可卖 according
            // to entrustType.
            amountState.count = EntrustCalculator.available(reply.getValue(0, "1462"));
            amountState.changed = false;
            availableView.setText((entrustType == 0 ? "可买 " : "可卖 ") + amountState.count + " 股");
        } else if (request == orderRequest) {
            showTip(reply.getField("1208"));
        }
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    @Override
    public void onPass(String batchNo) {
        // The order goes out before the form is cleared, because sendOrder reads the code, price
        // and count from the fields.
        sendOrder(batchNo);
        updateStock(null, null);
        stockCodeView.setStockCode("");
    }

    @Override
    public void onClose() {
        // No order is sent when the check is broken off; only the tip is shown.
        showTip("网络或接口异常，适当性检查中断");
    }
}
