/*
 * Builds the appointment form in code and sends function 12312 once the form is filled and the
 * trade session is logged in. Mode 0 starts the date at TradeData.getDate(1) and lets the user
 * edit it. Mode 1 shows the appointment's own date, locked. A reply counts only for the request
 * this screen sent: success shows field 1208 of the first row, and failure shows the server's
 * error text.
 */
package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.os.Bundle;
import android.text.InputType;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.util.Functions;

/**
 * A cash-treasure withdrawal appointment (12312): "id_Mark" 0 adds one for a day and an amount,
 * 1 changes the amount of the appointment "id_callARG" of the day "id_DATE".
 */
public class CashBaoReserve extends DelegateBaseActivity {
    public EditText dateEdit;
    public EditText amountEdit;
    private int mark;
    private TradeRequest reserveRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        final Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // A missing id_Mark reads as 0, the add mode.
        mark = extras.getInt("id_Mark");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 16, 32, 16);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(extras.getString("name_Mark"));
        dateEdit = new EditText(this);
        dateEdit.setHint("取款日期(yyyyMMdd)");
        dateEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        dateEdit.setText(mark == 1 ? extras.getString("id_DATE") : TradeData.getDate(1));
        dateEdit.setEnabled(mark == 0);
        amountEdit = new EditText(this);
        amountEdit.setHint("取款金额");
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        Button submit = new Button(this);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lengths are checked: the date needs exactly eight characters, as in the
                // yyyyMMdd hint, and the amount any non-empty text.
                if (dateEdit.getText().length() != 8 || amountEdit.getText().length() == 0) {
                    promptTrade("请填写取款日期和金额。");
                } else if (TradeData.isLoggedIn()) {
                    // 1026 carries the mode: "0" for add and "1" for any other mark, so mark 1
                    // gives "1".
                    RequestBuilder builder = TradeData.createRequest("12312").put("1026", mark == 0 ? "0" : "1")
                            .put("1287", dateEdit.getText().toString()).put("1192", amountEdit.getText().toString())
                            .put("1090", Functions.safeString(extras.getString("id_fundcode")))
                            .put("1800", Functions.safeString(extras.getString("id_callARG")));
                    reserveRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
                    registRequestListener(reserveRequest);
                    sendRequest(reserveRequest, true);
                }
            }
        });
        root.addView(title);
        root.addView(dateEdit);
        root.addView(amountEdit);
        root.addView(submit);
        setContentView(root);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // The base class sees every reply first; replies to other requests and invalid packets
        // stop here.
        if (request != reserveRequest || !RequestPacket.isValid(((TradeResponse) response).packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(((TradeResponse) response).packet.data);
        if (reply.isSuccess()) {
            showMessage(reply.getValue(0, "1208"), true);
        } else {
            promptTrade(reply.getField(RequestBuilder.ERROR_TEXT));
        }
    }
}
