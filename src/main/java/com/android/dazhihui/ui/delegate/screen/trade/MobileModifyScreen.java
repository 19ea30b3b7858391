/*
 * Runs the change-mobile-number screen: the user types a new 11-digit number, requests an SMS
 * code, confirms, and the server's reply decides whether the new number and code are saved. The
 * get-code and submit handlers check the input. Under the new protocol they first call
 * ensureAccountData, which may start a login and send the request from its callback. Otherwise
 * they build and send a TradeRequest and keep it in a field. handleResponse tells replies apart by
 * comparing the request object with those fields. On success it writes the number and code into
 * AccountInfo.accountFields, sends command 43 and shows a dialog that logs out and closes the
 * screen.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.dazhihui.MainController;
import com.android.dazhihui.R;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.state.AppState;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.model.HashUtil;
import com.android.dazhihui.ui.delegate.model.MessageParser;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.SecretCodec;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.session.UserSession;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

/**
 * Acts as its own header click and bind listener so that configureHeader and onHeaderClick are
 * both wired by header.setup in init.
 */
public class MobileModifyScreen extends BaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    private DzhHeader header;
    EditText mobileEdit, codeEdit;
    ImageView clearButton;
    Button getCodeButton;
    private Button submitButton;

    Handler handler;
    Runnable countdownRunnable;
    /**
     * Length of the resend lock: 60000 ms when the broker id equals 8618, otherwise 30000 ms.
     */
    final int COUNTDOWN_MILLIS = AppConfig.getBrokerId() == 8618 ? 60000 : 30000;
    /**
     * remainingMillis counts down from COUNTDOWN_MILLIS in steps of tickMillis and is put back to
     * the full length once it reaches zero, so the next countdown starts fresh.
     */
    int remainingMillis = COUNTDOWN_MILLIS, tickMillis = 1000;
    /**
     * handleResponse matches replies to these fields by reference, so each field must hold the
     * request object that was sent. Sending a newer request of the same kind replaces the field,
     * and a late reply to the older one then matches no branch.
     */
    TradeRequest sendCodeRequest, verifyRequest = null;
    TradeRequest modifyRequest = null;
    /**
     * Set only by the old-protocol submit path and read back when the modify reply arrives to
     * rebuild the verification buffer.
     */
    byte[] randomKey;
    /**
     * Passed to ensureAccountData so the login callback knows which request to rebuild once a
     * session exists.
     */
    final int ACTION_SEND_CODE = 0, ACTION_VERIFY_OLD = 1;

    @Override
    protected void init(Bundle bundle) {
        setContentView(R.layout.mobile_modify_layout);
        header = findViewById(R.id.header);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_yzm);
        clearButton = findViewById(R.id.img_clear);
        getCodeButton = findViewById(R.id.btn_get_yzm);
        submitButton = findViewById(R.id.btn);

        // Only the verification code field drives the clear button: it shows while the field has
        // text and is hidden when the field is empty.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setText("");
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only input shorter than 11 characters is turned away here; the submit handler
                // separately requires exactly 11.
                if(mobileEdit.getText().toString().length() < 11) {
                    showShortToast("　　请输入11位手机号！");
                } else if((AccountInfo.accountFields != null) && (AccountInfo.accountFields.length >= 2) &&
                        (AccountInfo.accountFields[0].length() == 11) && (AccountInfo.accountFields[1].length() > 0) &&
                        AccountInfo.accountFields[0].equals(mobileEdit.getText().toString())){
                    // Reached when accountFields holds a stored 11-character number with a
                    // non-empty second entry and that number equals the typed one. If
                    // accountFields is null or has fewer than two entries, this check is skipped.
                    showShortToast("　　请输入新手机号！");
                } else{
                    // With the old protocol the first operand is true and the request goes out at
                    // once. With the new protocol ensureAccountData runs, and this block sends
                    // only when it returns false, meaning a session exists; otherwise the login
                    // callback sends.
                    if (!AppConfig.useNewProtocol() || !ensureAccountData(ACTION_SEND_CODE)) {
                        // The countdown starts before the send, so the button stays locked for the
                        // full period even if the request then fails.
                        startCountdown();
                        int requestId = AppConfig.useNewProtocol() ? 172 : 15;
                        // 修改手机号发送验证码接口
                        String mobilePhone = mobileEdit.getText().toString();
                        // Same fields as the ACTION_SEND_CODE branch in ensureAccountData; a
                        // change here has to be copied there.
                        RequestBuilder builder = new RequestBuilder("13028")
                                .put("2002", mobilePhone)
                                .put("1205", "13")
                                .put("1750", TradeData.getAccountToken());
                        RequestPacket[] packets = {new RequestPacket(requestId, builder.build())};
                        TradeRequest request = new TradeRequest(packets);
                        // Stored before sending so the reply can be matched by reference in
                        // handleResponse.
                        sendCodeRequest = request;   // 修改手机号发送验证码请求接口
                        registRequestListener(request);
                        sendRequest(request);
                        getLoadingDialog().show();
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = mobileEdit.getText().toString();
                String yzmcode = codeEdit.getText().toString();
                // Checked in order: both fields non-empty, number exactly 11 characters, then not
                // equal to the stored number.
                if (mobile.length() == 0 || yzmcode.length() == 0) {
                    showShortToast("　　手机号码、通信密码都必须填写。");
                } else if(mobileEdit.getText().toString().length() != 11) {
                    showShortToast("　　请输入11位手机号！");
                } else if((AccountInfo.accountFields != null) && (AccountInfo.accountFields.length >= 2) &&
                        (AccountInfo.accountFields[0].length() == 11) && (AccountInfo.accountFields[1].length() > 0) &&
                        AccountInfo.accountFields[0].equals(mobileEdit.getText().toString())){
                    showShortToast("　　请输入新手机号！");
                } else {
                    // Nothing is sent until the user confirms; cancel has no listener and only
                    // closes the dialog.
                    BaseDialog baseDialog = new BaseDialog();
                    baseDialog.setTitle("温馨提示");
                    baseDialog.contentText = "确认修改手机号吗？";
                    baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
                        @Override
                        public void onListener() {
                            if (!AppConfig.useNewProtocol()) {
                                // The trade data is cleared before the binary modify packet is
                                // built.
                                TradeData.clearTradeData();
                                // 生成一个随机密钥
                                randomKey = RequestPacket.generateRandomKey();
                                // Written in this order: account number, an int 0, the new mobile
                                // number, randomKey, and last the seed-derived int. The receiver
                                // reads the fields in that order.
                                MessageParser parser = new MessageParser();
                                parser.writeBytes(RequestPacket.encodeString(AppConfig.getAccountNo()));
                                parser.writeInt(0);
                                parser.writeBytes(RequestPacket.encodeString(mobileEdit.getText().toString()));
                                parser.writeBytes(randomKey);
                                int seed = RequestPacket.generateSeed();
                                // 各字节中的 0 替换为 1
                                int key = 0x7F7F7F7F;
                                try {
                                    byte[] keyBytes = new byte[4];
                                    // The seed is split into bytes, lowest first. For example seed
                                    // 0x12003400 gives bytes 00, 34, 00, 12; after the zero
                                    // replacement they become 01, 34, 01, 12, and the rebuilt key
                                    // is 0x12013401.
                                    keyBytes[0] = (byte) ((seed & 0x000000FF));
                                    keyBytes[1] = (byte) ((seed & 0x0000FF00) >> 8);
                                    keyBytes[2] = (byte) ((seed & 0x00FF0000) >> 16);
                                    keyBytes[3] = (byte) ((seed & 0xFF000000) >> 24);
                                    for (int i = 0; i < keyBytes.length; i++) {
                                        if (keyBytes[i] == (byte) (0x00)) {
                                            keyBytes[i] = (byte) 0x01;
                                        }
                                    }
                                    key = 0;
                                    // Each byte is masked after shifting because Java bytes are
                                    // signed. Without the mask, byte 0x80 would widen to
                                    // 0xFFFFFF80 and set the upper bits of key.
                                    key |= (keyBytes[0] & 0x000000FF);
                                    key |= (keyBytes[1] << 8 & 0x0000FF00);
                                    key |= (keyBytes[2] << 16 & 0x00FF0000);
                                    key |= (keyBytes[3] << 24 & 0xFF000000);
                                } catch (Exception e) {
                                }
                                parser.writeInt(key);
                                // The old protocol sends this binary body with packet id 13, not a
                                // RequestBuilder body.
                                RequestPacket[] packets = {new RequestPacket(13, parser.toBytes())};
                                TradeRequest request = new TradeRequest(packets);
                                modifyRequest = request;   // 修改手机号
                                registRequestListener(request);
                                sendRequest(request);
                                getLoadingDialog().show();
                            } else {
                                // New-protocol path: the verify request goes out here only when a
                                // session already exists; otherwise the login callback sends it.
                                if(!ensureAccountData(ACTION_VERIFY_OLD)) {
                                    String mobilePhone = mobileEdit.getText().toString();
                                    String code = codeEdit.getText().toString();
                                    RequestBuilder builder = new RequestBuilder("13016")
                                            .put("2002", mobilePhone)
                                            .put("2007", code)
                                            .put("1750", TradeData.getAccountToken());
                                    RequestPacket[] packets = {new RequestPacket(172, builder.build())};
                                    TradeRequest request = new TradeRequest(packets);
                                    verifyRequest = request;
                                    // The code is carried on the request so the success branch
                                    // saves the code that was actually sent, even if the field has
                                    // been edited since.
                                    request.tag = code;
                                    registRequestListener(request);
                                    sendRequest(request);
                                    getLoadingDialog().show();
                                }
                            }
                        }
                    });
                    baseDialog.setCancelButton(getResources().getString(R.string.cancel), null);
                    baseDialog.setCancelable(false);
                    baseDialog.showDialog(MobileModifyScreen.this);
                }
            }
        });
        header.setup(this, this);
        handler = new Handler();
        // While remainingMillis is above zero, each run shows the seconds left, disables the
        // button, reposts itself after tickMillis and then subtracts. With 30000 the label runs
        // from 30 down to 1, and the thirty-first run restores the button.
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                if (remainingMillis > 0) {
                    getCodeButton.setBackgroundResource(R.drawable.btn_gray_gray);
                    getCodeButton.setTextColor(0xFFA9A9A9);
                    getCodeButton.setText((remainingMillis / 1000) + "秒后重发");
                    getCodeButton.setEnabled(false);
                    handler.postDelayed(this, tickMillis);
                    remainingMillis -= tickMillis;
                } else {
                    // Removes any pending post and resets remainingMillis so the next click starts
                    // a full countdown.
                    handler.removeCallbacks(countdownRunnable);
                    remainingMillis = COUNTDOWN_MILLIS;
                    getCodeButton.setBackgroundResource(R.drawable.yzm_frame);
                    getCodeButton.setTextColor(0xFF404A7D);
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                }
            }
        };
    }

    /**
     * The handler is created in init, so the runnable runs on that thread's looper; a delay of 0
     * makes the first tick run on the next loop pass.
     */
    public final void startCountdown() {
        handler.postDelayed(countdownRunnable, 0);
    }

    /**
     * After a successful change the user must confirm, because the dialog cannot be cancelled.
     * Confirming clears trade data, logs out, resets the login state and then finishes the screen.
     */
    private void showSuccessDialog() {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("温馨提示");
        baseDialog.contentText = "修改手机号成功";
        baseDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                TradeData.clearTradeData();
                // 退出登录服务器
                LoginManager.getInstance().logout();
                // 清除登录数据
                LoginManager.getInstance().clearLoginState();
                // loginState is reset and command 48 is sent before choosing where to go next.
                AccountInfo.loginState = 0;
                AccountInfo.getInstance().sendCommand(48);
                // A local session returns to the main screen. Otherwise either the self-group sync
                // or the selected-stock sync runs, depending on config. In both cases the screen
                // is finished afterwards.
                if (AppConfig.isLocalSession()) {
                    MainController.getInstance().gotoMainScreen();
                } else {
                    if (AppConfig.isSelfGroupSync()) {
                        SelfGroupManager.Holder.getInstance().syncGroups(null);
                    } else {
                        AppState.getInstance().selfStockManager.autoSyncSelectedStks_3003_Union();
                    }
                }
                MobileModifyScreen.this.finish();
            }
        });
        baseDialog.setCancelable(false);
        baseDialog.showDialog(this);
    }

    /**
     * Starts a login only when there is no session. It returns whether the session is still null
     * after the login call, and callers send their own request only on false. If the login is
     * pending, the callback rebuilds and sends the request for the given action when login
     * succeeds.
     */
    private boolean ensureAccountData(final int action) {
        if (UserSession.getSession() == null) {
            getLoadingDialog().show();
            LoginManager.LoginCallback callback = new LoginManager.LoginCallback() {
                @Override
                public void onLoginSuccess() {
                    TradeRequest request;
                    // These branches build the same requests as the click handlers.
                    // ACTION_SEND_CODE also starts the countdown here, since the caller skipped
                    // it.
                    if(action == ACTION_SEND_CODE){
                        startCountdown();
                        int requestId = AppConfig.useNewProtocol() ? 172 : 15;
                        // 修改手机号发送验证码接口
                        String mobilePhone = mobileEdit.getText().toString();
                        RequestBuilder builder = new RequestBuilder("13028")
                                .put("2002", mobilePhone)
                                .put("1205", "13")
                                .put("1750", TradeData.getAccountToken());
                        RequestPacket[] packets = {new RequestPacket(requestId, builder.build())};
                        request = new TradeRequest(packets);
                        sendCodeRequest = request;   // 修改手机号发送验证码请求接口
                        registRequestListener(request);
                        sendRequest(request);
                        getLoadingDialog().show();
                    }else if(action == ACTION_VERIFY_OLD){
                        String mobilePhone = mobileEdit.getText().toString();
                        String code = codeEdit.getText().toString();
                        RequestBuilder builder = new RequestBuilder("13016")
                                .put("2002", mobilePhone)
                                .put("2007", code)
                                .put("1750", TradeData.getAccountToken());
                        RequestPacket[] packets = {new RequestPacket(172, builder.build())};
                        request = new TradeRequest(packets);
                        verifyRequest = request;
                        request.tag = code;
                        registRequestListener(request);
                        sendRequest(request);
                        getLoadingDialog().show();
                    }
                    getLoadingDialog().dismiss();
                }

                @Override
                public void onLoginFailed() {
                    // On failure nothing is sent and the countdown is not started; only the
                    // loading dialog is dismissed.
                    getLoadingDialog().dismiss();
                }
            };
            LoginManager.getInstance().login(callback, false);
        }
        return UserSession.getSession() == null;
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // A timeout only dismisses the loading dialog; request fields and the countdown are left
        // as they are.
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        // The base class handles the exception first, then the loading dialog is dismissed if
        // still showing.
        super.netException(request, e);
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The loading dialog is dismissed for every reply, including ones that match none of the
        // stored requests.
        getLoadingDialog().dismiss();
        if (request == sendCodeRequest) {
            RequestPacket pack = ((TradeResponse) response).packet;
            // Invalid packets are dropped silently in every branch, and RequestPacket.isValid
            // receives this screen.
            if (RequestPacket.isValid(pack, this)) {
                // 解析包体
                RequestBuilder rb = RequestBuilder.parse(pack.data);
                if (rb.isSuccess()) {
                    // 发送成功
                    showShortToast("短信已发送,请查收密钥。");
                } else {
                    // On failure the last trade result is cleared and the server text from field
                    // 21009 is shown as a long toast.
                    TradeData.setLastResult(null);
                    Toast.makeText(this, rb.getField("21009"), Toast.LENGTH_LONG).show();
                }
            }
        } else if (request == modifyRequest) {
            RequestPacket pack = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(pack, this)) {
                // The same bytes are read two ways. The binary reader takes a success flag, a
                // 16-byte hash, a 16-byte ciphertext and an int validity, while rb is used only
                // for the error text.
                MessageParser parser = new MessageParser(pack.data);
                RequestBuilder rb = RequestBuilder.parse(pack.data);
                boolean success = parser.readBoolean();
                byte[] hash = parser.readBytes(16);
                byte[] ciphertext = parser.readBytes(16);
                int validity = parser.readInt();
                if (success) {
                    String mobile = mobileEdit.getText().toString();
                    byte[] codeByte = codeEdit.getText().toString().getBytes();
                    // The buffer is the hash, then the typed code bytes in the platform default
                    // charset, then randomKey. For example a 6-character code gives 16 + 6 +
                    // randomKey.length bytes. Its hash decodes the ciphertext, and the change
                    // counts as accepted only if the result equals the received hash.
                    byte[] buffer = new byte[hash.length + codeByte.length + randomKey.length];
                    System.arraycopy(hash, 0, buffer, 0, hash.length);
                    System.arraycopy(codeByte, 0, buffer, hash.length, codeByte.length);
                    System.arraycopy(randomKey, 0, buffer, hash.length + codeByte.length, randomKey.length);
                    byte[] result = HashUtil.hash(buffer);
                    byte[] hash2 = SecretCodec.decode(ciphertext, result);
                    if (RequestPacket.equalsBytes(hash, hash2)) {
                        // 修改成功清除缓存
                        AccountInfo.getInstance().clearCache();
                        // The derived hash is saved as the key together with the validity value
                        // from the reply.
                        RequestPacket.saveKey(result, validity);
                        String code = codeEdit.getText().toString();
                        AccountInfo accountInfo = AccountInfo.getInstance();
                        // accountFields is replaced with a two-entry array when null or too short,
                        // so writing both entries cannot go out of bounds.
                        if (AccountInfo.accountFields == null || AccountInfo.accountFields.length < 2) {
                            AccountInfo.accountFields = new String[2];
                        }
                        AccountInfo.accountFields[0] = mobile;
                        AccountInfo.accountFields[1] = code;
                        // 添加请求
                        accountInfo.sendCommand(43);
                        showSuccessDialog();
                    } else {
                        showShortToast("　　验证码错误。");
                    }
                } else {
                    // 失败
                    String error = rb == null || TextUtils.isEmpty(rb.getField("21009")) ? "　　修改失败。" : rb.getField("21009");
                    showShortToast(error);
                }
            }
        } else if (request == verifyRequest) {
            RequestPacket pack = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(pack, this)) {
                // 解析包体
                RequestBuilder rb = RequestBuilder.parse(pack.data);
                if (rb.isSuccess()) {
                    // 清除缓存
                    AccountInfo.getInstance().clearCache();
                    // The code comes from the request tag rather than the input field; the mobile
                    // number, however, is read from the field.
                    String code = (String) request.getTag();
                    String mobile = mobileEdit.getText().toString();
                    AccountInfo accountInfo = AccountInfo.getInstance();
                    if (AccountInfo.accountFields == null || AccountInfo.accountFields.length < 2) {
                        AccountInfo.accountFields = new String[2];
                    }
                    AccountInfo.accountFields[0] = mobile;
                    AccountInfo.accountFields[1] = code;
                    // 添加请求
                    accountInfo.sendCommand(43);
                    showSuccessDialog();
                } else {
                    // 失败
                    TradeData.setLastResult(null);
                    showShortToast("验证失败！");
                }
            }
        }
    }

    @Override
    public boolean onHeaderClick(View view) {
        // Only the header control tagged 0 closes the screen, and false is returned for every
        // click.
        if (((Integer) view.getTag()) == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        config.title        = "修改手机号";
        config.style        = 40;
        config.clickListener = this;
    }

    @Override
    public void setHeader(DzhHeader header) {
        // Replaces the view found in init, so changeLookFace styles whichever header was bound
        // last.
        this.header         = header;
    }

    @Override
    protected void changeLookFace(ThemeColor theme) {
        super.changeLookFace(theme);
        // The header is restyled after the base class has applied the new theme.
        header.applyLookFace();
    }
}
