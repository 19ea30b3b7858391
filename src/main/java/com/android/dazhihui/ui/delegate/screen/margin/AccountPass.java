/*
 * Collects the old password and the new one twice from an inflated layout and checks them locally.
 * It then sends the change as one trade request and waits behind the loading dialog.
 * handleResponse, handleTimeout and netException each dismiss that dialog, so it closes however
 * the request ends. On success, a notice that back cannot dismiss finishes the screen when
 * confirmed. On failure, the server's text appears as a toast and the form stays for another try.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.TitledScreen;
import com.android.dazhihui.ui.widget.BaseDialog;

/**
 * Changing the trade password (a login notice opens it with "type" 0): the old password and the
 * new one twice, sent to the trade server (11120: 1018 the old password, 1032 the new one).
 */
public class AccountPass extends TitledScreen {
    /**
     * Found by id after setContentView, so account_pass_layout must hold these ids.
     */
    private EditText oldEdit, newEdit, confirmEdit;
    private TradeRequest changeRequest;

    @Override
    protected String screenTitle() {
        return "修改交易密码";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout page = titledPage();
        // Inflating with the page as parent but attachToRoot false gives the layout the page's
        // LayoutParams, and addView then attaches it.
        page.addView(getLayoutInflater().inflate(R.layout.account_pass_layout, page, false));
        setContentView(page);
        oldEdit = (EditText) findViewById(R.id.et_old_pass);
        newEdit = (EditText) findViewById(R.id.et_new_pass);
        confirmEdit = (EditText) findViewById(R.id.et_confirm_pass);
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = newEdit.getText().toString();
                // EditText.length() counts characters, so a field holding only spaces passes this
                // check.
                if (oldEdit.length() == 0 || newPass.length() == 0 || confirmEdit.length() == 0) {
                    showShortToast("　　原密码、新密码和确认新密码都必须填写。");
                } else if (!newPass.equals(confirmEdit.getText().toString())) {
                    showShortToast("　　两次输入的新密码不一致。");
                } else if (TradeData.isLoggedIn()) {
                    RequestBuilder builder = TradeData.createRequest("11120").put("1018", oldEdit.getText().toString())
                            .put("1032", newPass);
                    changeRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
                    registRequestListener(changeRequest);
                    sendRequest(changeRequest);
                    // The loading dialog opens after sending, and each callback below dismisses
                    // it.
                    getLoadingDialog().show();
                }
            }
        });
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The dialog is dismissed before the request check, so even a reply to another request
        // closes it.
        getLoadingDialog().dismiss();
        RequestPacket packet = ((TradeResponse) response).packet;
        if (request != changeRequest || !RequestPacket.isValid(packet, this)) {
            return;
        }
        RequestBuilder result = RequestBuilder.parse(packet.data);
        if (!result.isSuccess()) {
            // The failure text is read from field 21009.
            showShortToast(result.getField("21009"));
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        // The notice text is built from the screen title and reads 修改交易密码成功.
        dialog.contentText = screenTitle() + "成功";
        dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                finish();
            }
        });
        // Back cannot dismiss the notice, so it closes through confirm, which finishes the screen.
        dialog.setCancelable(false);
        dialog.showDialog(this);
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        getLoadingDialog().dismiss();
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        getLoadingDialog().dismiss();
    }
}
