/*
 * Runs a phone-number login screen: the user enters an 11-digit number, asks for a code by SMS,
 * types the received password, ticks the agreement box and submits. Both buttons validate input
 * and then call ensureSessionReady, which either starts a background session login whose callback
 * replays the action or lets the caller send its trade request at once. Responses come back
 * through handleResponse, which tells them apart by comparing the request against the stored
 * phoneRequest, smsRequest and loginRequest fields. A successful login saves the phone and
 * password in AccountInfo.accountFields, updates sync settings, routes onward from the launch
 * extras and finishes the activity. A handler-driven countdown keeps the send-code button disabled
 * between requests.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.LoginManager;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.session.UserSession;
import com.android.dazhihui.ui.app.AppContext;
import com.android.dazhihui.ui.state.AppState;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.data.config.ConfigStore;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own header listener and header binder, so header taps and header setup both come
 * back to this activity.
 */
public class MobileLoginSM extends BaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    EditText phoneInput;
    EditText passwordInput;
    Button loginButton;
    TextView sendCodeButton;
    ImageView protocolCheck;
    private DzhHeader header;
    private TextView callText;
    private ImageView callIcon;
    private LinearLayout phoneLayout;
    private TextView protocolText;
    private LinearLayout protocolLayout;

    Handler handler;
    String sendCodeText;
    Runnable countdownTask;

    /**
     * Toggled by the checkbox image; the login click refuses to send anything while this is false.
     */
    boolean protocolAccepted = false;
    /**
     * Read from the "type" extra; the value 3 makes a successful login finish without opening any
     * follow-up screen.
     */
    private int loginType = 0;
    /**
     * Milliseconds left in the send-code countdown; decremented by countdownStep on each tick and
     * reset to 30000 when it reaches zero.
     */
    int countdownMillis = 30000;
    int countdownStep = 1000;
    /**
     * Prefix for the hotline line; the fetched service number is appended to it and then
     * highlighted.
     */
    private String timeoutMessage = "如超过三分钟仍未收到验证码，请拨打客服热线";

    /**
     * Stays empty until the phone-number response is parsed; the call icon and the hotline link
     * both check it to decide between dialing and fetching first.
     */
    String servicePhone = "";
    /**
     * The three request fields are kept so that handleResponse can match a response to its request
     * by identity; a newer request of the same kind replaces the old reference.
     */
    PhoneNumberRequest phoneRequest;
    private TradeRequest smsRequest = null;
    private TradeRequest loginRequest = null;
    /**
     * These five values come from the launch extras and are passed on to the next screen or action
     * after login.
     */
    private String gotoFlag;
    private boolean xcLoginProcedure;
    private int shShType;
    private String tag;
    private String ypType;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.mobilelogin_layout);
        header = (DzhHeader) findViewById(R.id.addTitle);
        callText = (TextView) findViewById(R.id.tv_call);
        callIcon = (ImageView) findViewById(R.id.img_call);
        passwordInput = (EditText) findViewById(R.id.ml_password);
        phoneInput = (EditText) findViewById(R.id.ml_phone);
        loginButton = (Button) findViewById(R.id.ml_btn);
        sendCodeButton = (TextView) findViewById(R.id.ml_sendpassword);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneNumberL);
        protocolText = (TextView) findViewById(R.id.protocol_tv);
        protocolLayout = (LinearLayout) findViewById(R.id.ll_protocol);
        protocolCheck = (ImageView) findViewById(R.id.img_protocol_check);

        // Enables and colours the login button from the phone field alone; the password is checked
        // only when the button is clicked.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence text, int start,
                                            int before, int count) {
                if (text.length() == 0) {
                    loginButton.setBackgroundResource(R.drawable.btn_gray_1);
                    loginButton.setTextColor(Color.BLACK);
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setBackgroundResource(R.drawable.btn_blue_blue);
                    loginButton.setTextColor(-1);
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence text, int start,
                                                int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                // Only warns when no session key exists; the click still goes on to validate and
                // may still send.
                if (AppSettings.getInstance().sessionKey == null) {
                    Toast.makeText(getApplicationContext(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
                }
                String phone = phoneInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order: both fields filled, then exactly 11 digits, then the
                // agreement ticked; only then is a request attempted.
                if (phone.length() != 0 && password.length() != 0) {
                    if (phone.length() != 11) {
                        Toast toast = Toast.makeText(MobileLoginSM.this, "　　手机号码须为 11 位。", Toast.LENGTH_SHORT);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                    } else {
                        if (!protocolAccepted) {
                            showShortToast("请先阅读并勾选以下协议内容");
                        } else {
                            Toast toast = Toast.makeText(MobileLoginSM.this, "　　正在验证，请稍候……", Toast.LENGTH_SHORT);
                            toast.setGravity(17, 0, 0);
                            toast.show();
                            // When ensureSessionReady returns true, a background login has started
                            // and its success callback calls requestLogin, so calling it here as
                            // well would send the login twice.
                            if (!ensureSessionReady(1))
                                requestLogin();
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(MobileLoginSM.this, "　　手机号码、通信密码都必须填写。", Toast.LENGTH_SHORT);
                    toast.setGravity(17, 0, 0);
                    toast.show();
                }
            }
        });
        // Validates only the phone number, because the password does not exist yet at this step.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AppSettings.getInstance().sessionKey == null) {
                    Toast.makeText(getApplicationContext(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
                }
                String phone = phoneInput.getText().toString();
                if (phone.length() == 0) {
                    Toast.makeText(MobileLoginSM.this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
                } else if (phone.length() != 11) {
                    Toast.makeText(MobileLoginSM.this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
                } else if (!ensureSessionReady(0)) {
                    // The countdown starts before the request goes out, so the button is disabled
                    // at once and cannot be tapped again while the request is pending.
                    startCountdown();
                    requestSmsCode();
                }
            }
        });
        callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no number fetched yet, the request is sent with dial set to true, so
                // handleResponse dials as soon as the number arrives.
                if (TextUtils.isEmpty(servicePhone)) {
                    requestCustomerServicePhone(AppConfig.getServicePhone(), true);
                } else if (AppConfig.getBrokerId() == 8647 || AppConfig.getBrokerId() == 8627) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                    dialog.contentText = "欢迎拨打" + AppConfig.getCompanyName() + "客服热线 电话:" + servicePhone;
                    dialog.setConfirmButton("拨打电话", new BaseDialog.ClickListener() {
                        @Override
                        public final void onListener() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                            startActivity(intent);
                        }
                    });
                    dialog.setCancelButton("取消", null);
                    dialog.showDialog(MobileLoginSM.this);
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone)));
                }
            }
        });
        protocolCheck.setOnClickListener(new Button.OnClickListener() {
            @Override
            public final void onClick(View view) {
                protocolAccepted = !protocolAccepted;
                if (protocolAccepted)
                    protocolCheck.setImageResource(R.drawable.checked);
                else
                    protocolCheck.setImageResource(R.drawable.uncheck);
            }
        });
        header.setup(this, this);
        // The length filter caps input at 11 characters, so the later "must be 11" checks in
        // practice only reject shorter numbers.
        phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        AccountInfo.getInstance().close();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loginType = extras.getInt("type", 0);
            gotoFlag = extras.getString("gotoFlag");
            xcLoginProcedure = extras.getBoolean("xcLoginProcedure");
            shShType = extras.getInt("sh_sz_type", 0);
            tag = extras.getString("tag");
            // Built by string concatenation, so a missing "yptype" extra becomes "0"; it is later
            // compared with "3".
            ypType = "" + extras.getInt("yptype");
        }
        // Keeps the original label so the countdown can put it back when it ends.
        sendCodeText = sendCodeButton.getText().toString();
        handler = new Handler();
        // Disables the send-code button and counts down once per step until it can be used again
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run shows 30 seconds, schedules the next run in 1000 ms and
                // drops the count to 29000; run 30 shows 1 and reaches 0; run 31, about 30 seconds
                // after start, takes the else branch.
                if (countdownMillis > 0) {
                    sendCodeButton.setTextColor(-5658199);
                    sendCodeButton.setText("请稍候" + countdownMillis / 1000 + "秒");
                    sendCodeButton.setEnabled(false);
                    handler.postDelayed(this, countdownStep);
                    countdownMillis -= countdownStep;
                } else {
                    // Removes any other pending post of this task and resets the count, so the
                    // next tap starts a full 30-second countdown again.
                    handler.removeCallbacks(countdownTask);
                    countdownMillis = 30000;
                    sendCodeButton.setTextColor(-12563843);
                    sendCodeButton.setText(sendCodeText);
                    sendCodeButton.setEnabled(true);
                }
            }
        };
        // Prefills the fields from saved account data only when the first saved field is exactly
        // 11 characters long; the second field is used as the password when it is not empty.
        if ((AccountInfo.accountFields != null) && (AccountInfo.accountFields.length > 0) && (AccountInfo.accountFields[0].length() == 11)) {
            phoneInput.setText(AccountInfo.accountFields[0]);
            phoneInput.setFocusable(true);
            if (AccountInfo.accountFields[1].length() > 0)
                passwordInput.setText(AccountInfo.accountFields[1]);
        }
        // The hotline row is hidden until a service number is known, except for broker 8664, which
        // shows fixed text straight away.
        phoneLayout.setVisibility(View.GONE);
        if (AppConfig.getBrokerId() == 8664) {
            callText.setText("如超过三分钟仍未收到验证码，请拨打客服热线400-000-0000");
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (AppConfig.needsAgreement()) {
            showAgreementLinks();
        }
        // Every broker except 8706 fetches the service number silently (dial false), so the
        // hotline row can appear without any tap.
        if (AppConfig.getBrokerId() != 8706) {
            requestCustomerServicePhone(AppConfig.getServicePhone(), false);
        }
    }

    /**
     * Shows the clickable agreement titles; the checkbox row stays hidden when no saved entries
     * exist.
     */
    private void showAgreementLinks() {
        List<String[]> accounts = TradeData.getSavedAccounts(this);
        if (accounts != null && accounts.size() > 0) {
            List<Integer[]> links = new ArrayList<Integer[]>();
            String text = "";
            // Builds a title list such as 《A》和《B》 and records each title's start and end, brackets
            // included. Trace for two titles: i=0 gives range [0,3] and then appends 和; i=1 starts
            // at 4 and gives range [4,7].
            for (int i = 0; i < accounts.size(); i++) {
                int start = text.length();
                text = text + "《" + ((String[]) accounts.get(i))[0] + "》";
                links.add(new Integer[] { Integer.valueOf(start), Integer.valueOf(text.length()) });
                if (i == accounts.size() - 2) {
                    text = text + "和";
                } else if (i < accounts.size() - 1) {
                    text = text + "、";
                }
            }
            // The resource string wraps the joined list in a longer hint, so the recorded ranges
            // must be shifted before they can be used.
            SpannableString agreementText = new SpannableString(getString(R.string.verify_hint, new Object[]{text}));
            // Position of the joined title list inside the formatted hint
            int offset = agreementText.toString().indexOf(((String[]) accounts.get(0))[0]) - 1;
            for (int i = 0; i < links.size(); i++) {
                // Each span captures its own entry, so a tap opens the matching agreement through
                // TradeData.openLink.
                final String[] account = (String[]) accounts.get(i);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        TradeData.openLink(account, MobileLoginSM.this);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the link in the app's blue with no underline, in place of the
                        // default link style.
                        ds.setColor(getResources().getColor(R.color.approriateness_blue));
                        ds.setUnderlineText(false);
                    }
                };
                // Adds the offset to both ends, so each span covers one bracketed title inside the
                // full hint text.
                agreementText.setSpan(clickableSpan, links.get(i)[0] + offset, links.get(i)[1] + offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            protocolLayout.setVisibility(View.VISIBLE);
            protocolText.setVisibility(View.VISIBLE);
            protocolText.setText(agreementText);
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Sends function "13028" with the phone in field 2002, "13" in field 1205 and the account
     * token in field 1750, wrapped as a packet of type 172. Registering the listener routes the
     * reply to handleResponse, which dismisses the loading dialog.
     */
    final void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        RequestBuilder builder = new RequestBuilder("13028").put("2002", phone)
                .put("1205", "13").put("1750", TradeData.getAccountToken());
        smsRequest = new TradeRequest(new RequestPacket[] { new RequestPacket(172, builder.build()) });
        registRequestListener(smsRequest);
        sendRequest(smsRequest);
        getLoadingDialog().show();
    }

    /**
     * Same packet shape as the SMS request but with function "13016" and the password in field
     * 2007.
     */
    final void requestLogin() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        RequestBuilder builder = new RequestBuilder("13016").put("2002", phone)
                .put("2007", password).put("1750", TradeData.getAccountToken());
        loginRequest = new TradeRequest(new RequestPacket[] { new RequestPacket(172, builder.build()) });
        // The password is carried in the request tag, so on success handleResponse saves the value
        // that was actually sent, not whatever the field holds by then.
        loginRequest.tag = password;
        registRequestListener(loginRequest);
        sendRequest(loginRequest);
        getLoadingDialog().show();
    }

    /**
     * Posts with zero delay, so the first tick runs on the handler's next loop pass rather than
     * inside the click.
     */
    public final void startCountdown() {
        handler.postDelayed(countdownTask, 0L);
    }

    /**
     * Type 0 replays the SMS step and type 1 replays the login step once the background login
     * succeeds. Returns true when no session exists after the call; callers act themselves only on
     * false. On failure the dialog is only dismissed, so the user must tap again.
     */
    final boolean ensureSessionReady(final int type) {
        if (UserSession.getSession() == null) {
            getLoadingDialog().show();
            LoginManager.getInstance().login(new LoginManager.LoginCallback() {
                @Override
                public final void onLoginSuccess() {
                    if (type == 0) {
                        startCountdown();
                        requestSmsCode();
                    } else if (type == 1) {
                        requestLogin();
                    }
                    getLoadingDialog().dismiss();
                }

                @Override
                public final void onLoginFailed() {
                    getLoadingDialog().dismiss();
                }
            }, false);
        }
        return UserSession.getSession() == null;
    }

    private void requestCustomerServicePhone(String url, boolean dial) {
        phoneRequest = new PhoneNumberRequest();
        phoneRequest.url = url;
        // The dial flag travels in the tag and is read back in handleResponse to decide whether to
        // dial right away.
        phoneRequest.tag = dial;
        registRequestListener(phoneRequest);
        sendRequest(phoneRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key, which closes the screen; false is returned for every key.
        if (keyCode == 4) {
            finish();
        }
        return false;
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        AppContext.getInstance();
        // The loading dialog is dismissed before the request is identified, so every response
        // clears it, whatever kind it is.
        getLoadingDialog().dismiss();
        String str;
        if (request == phoneRequest) {
            BinaryResponse binaryResponse = (BinaryResponse) response;
            if (binaryResponse == null) {
                return;
            }
            try {
                byte[] bytes = binaryResponse.data;
                // Read before parsing, so the prefetch triggered in init and the one triggered by
                // a tap are handled the same way up to the final dial step.
                boolean isDial = (Boolean) request.getTag();
                str = new String(bytes, "UTF-8");
                // Expects a JSON array whose first object holds a "phone" array; only that array's
                // first entry is used.
                JSONArray jsonArray = new JSONArray(str);
                JSONObject json = jsonArray.getJSONObject(0);
                servicePhone = json.getJSONArray("phone").getString(0);
                phoneLayout.setVisibility(View.VISIBLE);
                String phoneText = timeoutMessage + servicePhone;
                if (AppConfig.getBrokerId() == 8624)
                    phoneText = phoneText + "，按5号键自助查询";
                SpannableStringBuilder builder = new SpannableStringBuilder(phoneText);
                // The span range starts at the number's first position in the text and is as long
                // as the number, so the blue colour and the tap target cover only the digits.
                int phoneIndex = phoneText.indexOf(servicePhone);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
                builder.setSpan(colorSpan, phoneIndex, servicePhone.length() + phoneIndex, 34);
                // The tap on the number repeats the call icon's logic: fetch the number if it is
                // unknown, otherwise show the dialog or open the dialer depending on the broker.
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public final void onClick(View widget) {
                        if (TextUtils.isEmpty(servicePhone)) {
                            requestCustomerServicePhone(AppConfig.getServicePhone(), true);
                        } else {
                            if (AppConfig.getBrokerId() == 8647 || AppConfig.getBrokerId() == 8627) {
                                BaseDialog dialog = new BaseDialog();
                                dialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                                dialog.contentText = "欢迎拨打" + AppConfig.getCompanyName() + "客服热线 电话:" + servicePhone;
                                dialog.setConfirmButton("拨打电话", new BaseDialog.ClickListener() {
                                    @Override
                                    public final void onListener() {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                                        startActivity(intent);
                                    }
                                });
                                dialog.setCancelButton("取消", null);
                                dialog.showDialog(MobileLoginSM.this);
                            } else {
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone)));
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        paint.setUnderlineText(false);
                    }
                };
                builder.setSpan(clickSpan, phoneIndex, servicePhone.length() + phoneIndex, 34);
                callText.setText(builder);
                callText.setMovementMethod(LinkMovementMethod.getInstance());
                // Only a fetch started by a tap dials right away; the silent prefetch from init
                // just fills in the hotline text.
                if (isDial) {
                    if (AppConfig.getBrokerId() == 8647 || AppConfig.getBrokerId() == 8627) {
                        BaseDialog dialog = new BaseDialog();
                        dialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
                        dialog.contentText = "欢迎拨打" + AppConfig.getCompanyName() + "客服热线 电话:" + servicePhone;
                        dialog.setConfirmButton("拨打电话", new BaseDialog.ClickListener() {
                            @Override
                            public final void onListener() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
                                startActivity(intent);
                            }
                        });
                        dialog.setCancelButton("取消", null);
                        dialog.showDialog(MobileLoginSM.this);
                    } else {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone)));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Functions.logError();
            } catch (JSONException e1) {
                Functions.logError();
            }
        } else if (request == smsRequest) {
            RequestPacket packet = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(packet, this)) {
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                // On a failed reply the last result is cleared and the server's message from field
                // 21009 is shown.
                if (!builder.isSuccess()) {
                    TradeData.setLastResult(null);
                    Toast.makeText(this, builder.getField("21009"), Toast.LENGTH_LONG).show();
                    return;
                }
                AccountInfo accountInfo = AccountInfo.getInstance();
                String phone = phoneInput.getText().toString();
                // Makes sure the array holds at least two slots; the phone is saved with an empty
                // password, so a later visit prefills only the number.
                if ((AccountInfo.accountFields == null) || (AccountInfo.accountFields.length < 2))
                    AccountInfo.accountFields = new String[2];
                AccountInfo.accountFields[0] = phone;
                AccountInfo.accountFields[1] = "";
                accountInfo.sendCommand(43);
                Toast.makeText(this, "短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
            }
        } else if (request == loginRequest) {
            RequestPacket packet = ((TradeResponse) response).packet;
            if (RequestPacket.isValid(packet, this)) {
                RequestBuilder builder = RequestBuilder.parse(packet.data);
                if (!builder.isSuccess()) {
                    TradeData.setLastResult(null);
                    showShortToast("验证失败！");
                    return;
                }
                // The password comes from the request tag set in requestLogin.
                String password = (String) request.getTag();
                String phone = phoneInput.getText().toString();
                AccountInfo accountInfo = AccountInfo.getInstance();
                if ((AccountInfo.accountFields == null) || (AccountInfo.accountFields.length < 2))
                    AccountInfo.accountFields = new String[2];
                AccountInfo.accountFields[0] = phone;
                AccountInfo.accountFields[1] = password;
                accountInfo.sendCommand(43);
                // Each sync kind is switched on only when global sync and that kind's setting are
                // both enabled; mode 1 is set with it.
                if (AppConfig.isSyncEnabled() && AppConfig.isAccountSyncEnabled()) {
                    AppSettings.getInstance().setAccountSync(true);
                    AppSettings.getInstance().setAccountSyncMode(1);
                }
                if (AppConfig.isSyncEnabled() && AppConfig.isTradeSyncEnabled()) {
                    AppSettings.getInstance().setTradeSync(true);
                    AppSettings.getInstance().setTradeSyncMode(1);
                }
                ConfigStore.getInstance().commit();
                ConfigStore.setLoggedIn(true);
                // Only one follow-up runs: clearing the session for a local-session setup, syncing
                // self-selected groups, or syncing selected stocks.
                if (AppConfig.isLocalSession())
                    AppSettings.getInstance().clearSession();
                else if (AppConfig.isSelfGroupSync())
                    SelfGroupManager.Holder.getInstance().syncGroups(null);
                else
                    AppState.getInstance().selfStockManager.autoSyncSelectedStks_3003_Union();
                // A pending bundle means the login was started from elsewhere: it is cleared,
                // stocks are synced and the screen closes with no navigation.
                if (AppContext.getInstance().pendingBundle != null) {
                    AppContext.getInstance();
                    AppContext.getInstance().pendingBundle = null;
                    AppState.getInstance().selfStockManager.autoSyncSelectedStks_3003_Union();
                    TradeData.loginPending = false;
                    finish();
                    return;
                }
                // For login type 3 the routing block is skipped, but the sync and finish below
                // still run.
                if (loginType != 3) {
                    Bundle bundle;
                    // Reuses any stored login extras, so keys set earlier survive and only the
                    // keys below are overwritten.
                    if (AppContext.getInstance().loginExtras != null) {
                        bundle = AppContext.getInstance().loginExtras;
                    } else {
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("accobool", false);
                    if (gotoFlag != null)
                        bundle.putString("gotoFlag", gotoFlag);
                    bundle.putBoolean("xcLoginProcedure", xcLoginProcedure);
                    bundle.putInt("sh_sz_type", shShType);
                    // Broker 8662 also dispatches action 5018 with the launch tag, or an empty tag
                    // if none was given. With yptype "3" the screen closes right after that
                    // dispatch, skipping the rest of the routing and the final sync.
                    if (AppConfig.getBrokerId() == 8662) {
                        Intent intent = new Intent();
                        Bundle bundle1 = new Bundle();
                        if (tag != null) {
                            bundle.putString("tag", tag);
                            bundle1.putString("tag", tag);
                        } else {
                            bundle1.putString("tag", "");
                        }
                        intent.putExtras(bundle1);
                        if ("3".equals(ypType)) {
                            ActionDispatcher.dispatch(new ActionRequest(MobileLoginSM.this, intent, 5018));
                            finish();
                            return;
                        }
                        ActionDispatcher.dispatch(new ActionRequest(MobileLoginSM.this, intent, 5018));
                    }
                    TradeLogin.needRelogin = false;
                    // Saves the filled bundle back to AppContext, so it is there for whichever
                    // screen opens next.
                    AppContext.getInstance().loginExtras = bundle;
                    // The "login_deal_close" flag hands off to the deal-close handling; any other
                    // flag opens the trade screen.
                    if ("login_deal_close".equals(bundle.getString("gotoFlag"))) {
                        TradeData.handleDealClose(loginType);
                    } else {
                        TradeData.openTradeScreen(this, 0);
                    }
                }
                // Runs on every successful path that reaches this point, including login type 3.
                AppState.getInstance().selfStockManager.autoSyncSelectedStks_3003_Union();
                TradeData.loginPending = false;
                finish();
            }
        }
    }

    /**
     * 0 means no data, 1 a timeout and 2 a connection error; any other value shows nothing.
     */
    private void showNetworkError(int type) {
        switch (type) {
            case 0:
                Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
                toast.setGravity(17, 0, 0);
                toast.show();
                break;
            case 1:
                Toast toast1 = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
                toast1.setGravity(17, 0, 0);
                toast1.show();
                break;
            case 2:
                Toast toast2 = Toast.makeText(this, "  网络连接异常请重试......", Toast.LENGTH_SHORT);
                toast2.setGravity(17, 0, 0);
                toast2.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void netException(BaseRequest request, Exception ex) {
        // Reports the error only while the loading dialog is showing, so a failed silent phone
        // prefetch, which never shows the dialog, stays quiet.
        if (getLoadingDialog().isShowing()) {
            showNetworkError(2);
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // Follows the same rule as netException: a timeout is reported only when a user-started
        // request is pending.
        if (getLoadingDialog().isShowing()) {
            showNetworkError(1);
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public final boolean onHeaderClick(View view) {
        // The header button tagged 0 closes the screen.
        if (((Integer) view.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        // Broker 8606 takes its title from the app_name resource; every other broker uses the
        // configured app name.
        config.titleHeight = 40;
        if (AppConfig.getBrokerId() == 8606) {
            config.title = getResources().getString(R.string.app_name);
        } else {
            config.title = AppConfig.getAppName();
        }
        config.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader dzhHeader) {
        // Replaces the stored header, which changeLookFace then uses to reapply the theme.
        header = dzhHeader;
    }

    @Override
    protected void changeLookFace(ThemeColor color) {
        super.changeLookFace(color);
        // The header is themed after the base class has applied the new colours.
        header.applyLookFace();
    }

    @Override
    protected void onFinish() {
    }
}
