/*
 * Drives a one-screen HK-Connect order through chained requests. Typing a five-digit code sends
 * the quote query. Its reply fills the name and an empty price, then starts the availability
 * query, whose reply sets the label. The confirm button checks the form and shows a dialog, and
 * that dialog's confirm sends the order. The order reply's dialog clears the count and asks for
 * availability again. stockRequest, availableRequest and orderRequest each keep the latest request
 * of their kind, so handleResponse can tell the replies apart.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustCalculator;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * The HK-Connect buy/sell screen ("type" 0 buy, 1 sell; "codes" and "saccount" the stock and
 * holder account to start with, else the menu's first account of the market "sh_sz_type": 0
 * Shanghai, 1 Shenzhen): code, price and count; a buy's money available in HKD (12666/12994) or a
 * sell's shares available (the HK-Connect holdings, 11146 with 2315 = 3), as the capital page
 * counts them; the confirm dialog and the order (12650).
 */
public class GgtEntrust extends DelegateBaseActivity {
    /**
     * Function code of the order request sent from the confirm dialog.
     */
    static final String ORDER = "12650";
    /**
     * 0 buy, 1 sell; read once in init and used for every label, for the choice of query and as
     * the order's 1026 field.
     */
    int type;
    /**
     * 1 means Shenzhen and any other value Shanghai; it picks the account menu, the money function
     * and the order's market code, 21 or 17.
     */
    int shSzType;
    /**
     * From the "saccount" extra, else the first account of the market's menu, else an empty string
     * when that market has none.
     */
    String account;
    /**
     * The code last typed, updated on every text change; init's first onCodeChanged call sets it
     * to "".
     */
    String stockCode;
    EditText codeEdit;
    TextView nameView;
    EditText priceEdit;
    EditText countEdit;
    TextView availableLabel;
    private TradeRequest stockRequest;
    private TradeRequest availableRequest;
    private TradeRequest orderRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        // An Intent without extras gets an empty Bundle, so every get below falls back to its
        // default.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        type = extras.getInt("type", 0);
        shSzType = extras.getInt("sh_sz_type", 0);
        account = extras.getString("saccount");
        if (TextUtils.isEmpty(account)) {
            // Refreshes the static shMenu and szMenu from the login's accounts before one is
            // picked; index 1 of a row is the account.
            GgtTradeMenu.loadMenus();
            String[][] menu = shSzType == 1 ? GgtTradeMenu.szMenu : GgtTradeMenu.shMenu;
            // For example, shSzType 1 with szMenu {{"21", "A"}} gives account "A", and an empty
            // menu gives "".
            account = menu.length > 0 ? menu[0][1] : "";
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(32, 32, 32, 32);
        title.setTextSize(18);
        title.setText(type == 0 ? "港股通买入" : "港股通卖出");
        form.addView(title);
        // The input types make the code and count fields digits only, while the price also takes a
        // decimal point.
        codeEdit = GeneralEntrust.field(this, form, "证券代码", InputType.TYPE_CLASS_NUMBER);
        nameView = new TextView(this);
        form.addView(nameView);
        TextView accountView = new TextView(this);
        accountView.setText("股东账号 " + account);
        form.addView(accountView);
        priceEdit = GeneralEntrust.field(this, form, "委托价格（港元）", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        countEdit = GeneralEntrust.field(this, form, type == 0 ? "买入数量" : "卖出数量", InputType.TYPE_CLASS_NUMBER);
        availableLabel = new TextView(this);
        form.addView(availableLabel);
        Button confirm = new Button(this);
        confirm.setText(type == 0 ? "买入" : "卖出");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEntrust();
            }
        });
        form.addView(confirm);
        setContentView(form);
        // The watcher is added before the starting code is set, so the setText at the end of init
        // goes through onCodeChanged and can start the quote query.
        codeEdit.addTextChangedListener(new TextWatcher() {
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
        // This first call sets the placeholder label and sets stockCode to "" even when no "codes"
        // extra arrives.
        onCodeChanged("");
        // A null "codes" extra leaves the field empty.
        codeEdit.setText(extras.getString("codes"));
    }

    /**
     * Wraps one message in a single-packet TradeRequest, registers this screen for its reply
     * before sending, and returns the request so the caller can keep it for matching in
     * handleResponse.
     */
    private TradeRequest send(RequestBuilder message, boolean showProgress) {
        TradeRequest request = new TradeRequest(new RequestPacket[]{new RequestPacket(message.build())});
        registRequestListener(request);
        sendRequest(request, showProgress);
        return request;
    }

    /** A five-digit code asks for the stock's name and price (11102); another code lets the old price go. */
    void onCodeChanged(String code) {
        // Only a change from one non-empty code to a different one clears the price. For example,
        // "12345" edited to "1234" clears it, "" to "1" does not, and a price typed before any
        // code stays.
        if (!TextUtils.isEmpty(stockCode) && !stockCode.equals(code)) {
            priceEdit.setText("");
        }
        stockCode = code;
        nameView.setText("");
        // The label goes back to its placeholder on every keystroke, so an old figure never shows
        // beside a new code.
        availableLabel.setText(type == 0 ? "可用资金 -- 港元" : "可卖 -- 股");
        // Exactly five characters, such as "12345", send the quote query, while four or six send
        // nothing; a newer code replaces stockRequest, so only the latest quote reply is handled.
        if (code.length() == 5 && TradeData.isLoggedIn()) {
            // No progress dialog is shown, because this runs on each keystroke.
            stockRequest = send(TradeData.createRequest("11102").put("1036", code), false);
        }
    }

    /** The money (in HKD) of a buy or the shares of a sell available. */
    void queryAvailable() {
        // A buy asks for the money of its market, 12994 for Shenzhen and 12666 otherwise. A sell
        // asks for the whole holdings list, and showAvailable picks the row.
        RequestBuilder message = type == 0
                ? TradeData.createRequest(shSzType == 1 ? "12994" : "12666").put("1028", "2").put("2315", "3")
                : TradeData.createRequest(TradeTableBaseFragment.HOLDINGS).put("2315", "3");
        availableRequest = send(message, false);
    }

    /** The confirm button: checks the form, then shows the order for the user to confirm. */
    void confirmEntrust() {
        // These are final so that the dialog's listener can use them; the order sends these
        // captured texts, not whatever the fields hold when the user confirms.
        final String price = priceEdit.getText().toString();
        final String count = countEdit.getText().toString();
        // The checks run in order and stop at the first failure: the code length, then the price,
        // then the count.
        if (stockCode == null || stockCode.length() != 5) {
            promptTrade("请输入证券代码");
        } else if (EntrustCalculator.amount(price, "1").signum() <= 0) {
            promptTrade("请输入委托价格");
        } else if (TextUtils.isEmpty(count)) {
            promptTrade("请输入委托数量");
        } else {
            DialogModel model = DialogModel.create().add("操作类别:", type == 0 ? "买入" : "卖出")
                    .add("股东账号:", account).add("证券代码:", stockCode).add("证券名称:", nameView.getText().toString())
                    .add("委托价格:", price + " 港元").add("委托数量:", count);
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(type == 0 ? "买入确认" : "卖出确认");
            dialog.setTableData(model.getTableList());
            dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                @Override
                public void onListener() {
                    // The order carries type as 1026, market 21 for Shenzhen or 17 otherwise as
                    // 1021, and the account, code, price and count as captured. Unlike the
                    // queries, it shows progress.
                    orderRequest = send(TradeData.createRequest(ORDER).put("1026", type).put("1021", shSzType == 1 ? "21" : "17")
                            .put("1019", account).put("1036", stockCode).put("1041", price).put("1040", count), true);
                }
            });
            dialog.setCancelButton("取消", null);
            dialog.showDialog(this);
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The base class sees every reply first; the cast relies on every request registered here
        // being a TradeRequest, as send makes them.
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        // Invalid packets stop here for every kind of request.
        if (!RequestPacket.isValid(packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        if (!reply.isSuccess()) {
            // A failed availability query is silent and leaves the placeholder label; quote and
            // order failures show the server's error text.
            if (request == stockRequest || request == orderRequest) {
                promptTrade(reply.getField(RequestBuilder.ERROR_TEXT));
            }
        } else if (request == stockRequest) {
            nameView.setText(reply.getValue(0, "1037"));
            // The quoted 1063 price fills the field only when it is empty, so a price the user has
            // typed is kept.
            if (TextUtils.isEmpty(priceEdit.getText())) {
                priceEdit.setText(reply.getValue(0, "1063"));
            }
            // Availability is asked for only after a successful quote, so a code the server
            // rejects never queries it.
            queryAvailable();
        } else if (request == availableRequest) {
            showAvailable(reply);
        } else if (request == orderRequest) {
            // Shows the server's 1208 text in a dialog that back cannot dismiss; its confirm
            // clears the count and refreshes availability.
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle("委托结果");
            dialog.contentText = reply.getField("1208");
            dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
                @Override
                public void onListener() {
                    countEdit.setText("");
                    queryAvailable();
                }
            });
            dialog.setCancelable(false);
            dialog.showDialog(this);
        }
    }

    private void showAvailable(RequestBuilder reply) {
        // A buy reads 1078 from the first row only.
        if (type == 0) {
            availableLabel.setText("可用资金 " + reply.getValue(0, "1078") + " 港元");
            return;
        }
        String count = "0";
        // Scans every holdings row. With no match the count stays "0", and with several matches
        // the last one wins. For example, rows for codes 12345 and 54321 under the same account,
        // with 54321 typed, show that row's 1061.
        for (int i = 0; i < reply.getRowCount(); i++) {
            // Both the code and the account must equal the row's values exactly, with no trimming.
            if (stockCode.equals(reply.getValue(i, "1036")) && account.equals(reply.getValue(i, "1019"))) {
                count = reply.getValue(i, "1061");
            }
        }
        availableLabel.setText("可卖 " + count + " 股");
    }
}
