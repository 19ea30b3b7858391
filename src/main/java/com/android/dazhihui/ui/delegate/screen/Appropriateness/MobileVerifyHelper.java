/*
 * Runs a two-step code check through a MobileVerifyDialog. startVerify shows the dialog, starts a
 * one-second countdown on the resend button and sends a step "1" request; confirming sends step
 * "2" with the typed code. Both steps go out through sendRequest as "22014" TradeRequests whose
 * replies return to this object's ResponseListener methods. Those methods keep bankCardNo and
 * serialNo from the step 1 reply and pass them to VerifyCallback.onSuccess after a successful step
 * 2. A failed reply or the cancel button reports to onError.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.helper.TradeToast;
import com.android.dazhihui.ui.widget.MobileVerifyDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

public final class MobileVerifyHelper
implements ResponseListener {
    String accountNo;
    /**
     * Holds field 6225 from the last successful step 1 reply. It is cleared when a new code is
     * requested, compared with the typed code for broker 8657, and passed to onSuccess.
     */
    String bankCardNo;
    String boundMobile;
    /**
     * Must be set before the cancel button is pressed, because that path calls it without a null
     * check.
     */
    VerifyCallback callback;
    private final int defaultTimeoutMs = 60000;
    /**
     * Milliseconds left on the resend countdown. Each tick lowers it by tickIntervalMs, and it
     * returns to 60000 when it reaches zero or a new verification starts.
     */
    int countdownMs = 60000;
    /**
     * Created lazily in startVerify on the calling thread, so that thread needs a Looper; the
     * countdown runnable is posted here.
     */
    Handler handler;
    String phoneNumber;
    /**
     * The most recent request sent; handleResponse ignores replies to any earlier one.
     */
    private TradeRequest request = null;
    /**
     * Holds field 1273 from the step 1 reply and is cleared together with bankCardNo.
     */
    private String serialNo;
    int tickIntervalMs = 1000;
    Runnable timeoutRunnable;
    MobileVerifyDialog verifyDialog;

    public MobileVerifyHelper() {
    }

    public MobileVerifyHelper(String phoneNumber, String accountNo) {
        this.phoneNumber = phoneNumber;
        this.accountNo = accountNo;
    }

    /**
     * Later calls reuse the Handler and runnable but build a fresh dialog each time.
     */
    public final void startVerify() {
        if(this.handler == null) {
            this.handler = new Handler();
        }
        if(this.timeoutRunnable == null) {
            // Counts down the resend button once per tick
            this.timeoutRunnable = new Runnable(){

                @Override
                public final void run() {
                    // The runnable reposts itself before checking the count. Each run therefore
                    // schedules the next tick, and the final run must remove that pending post to
                    // stop.
                    if(MobileVerifyHelper.this.handler.obtainMessage() != null) {
                        MobileVerifyHelper.this.handler.postDelayed(this, MobileVerifyHelper.this.tickIntervalMs);
                    }
                    // Example with the defaults: the first run turns 60000 into 59000 and shows
                    // 59, and the sixtieth run reaches 0 and shows 0. The run after that takes the
                    // branch below.
                    if(MobileVerifyHelper.this.countdownMs > 0) {
                        MobileVerifyHelper.this.countdownMs = MobileVerifyHelper.this.countdownMs - MobileVerifyHelper.this.tickIntervalMs;
                        MobileVerifyHelper.this.verifyDialog.setResendText("\u91cd\u65b0\u83b7\u53d6(" + MobileVerifyHelper.this.countdownMs / 1000 + "s)");
                        return;
                    }
                    // Resets the count for next time, cancels the tick just posted above, and
                    // restores the button text without a number.
                    MobileVerifyHelper.this.countdownMs = 60000;
                    if(MobileVerifyHelper.this.handler != null) {
                        MobileVerifyHelper.this.handler.removeCallbacks(this);
                    }
                    MobileVerifyHelper.this.verifyDialog.setResendText("\u91cd\u65b0\u83b7\u53d6");
                }
            };
        }
        // Cancels any countdown still running from an earlier startVerify before the count is
        // reset.
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.countdownMs = 60000;
        this.verifyDialog = new MobileVerifyDialog();
        this.verifyDialog.title = "\u624b\u673a\u53f7\u9a8c\u8bc1";
        this.verifyDialog.showTitle = true;
        // Broker 8635 shows boundMobile when it is non-empty, or a fixed text otherwise. Other
        // brokers show a fixed prefix followed by ApproriatenessTest.sharedTip formatted by
        // Functions.formatPhone, or a fixed text alone when sharedTip is empty.
        if(AppConfig.getBrokerId() == 8635) {
            if(this.boundMobile != null && this.boundMobile.length() != 0) {
                this.verifyDialog.message = this.boundMobile;
            } else {
                this.verifyDialog.message = "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5c06\u53d1\u9001\u81f3\u60a8\u5f00\u6237\u65f6\u9884\u7559\u7684\u624b\u673a\u53f7\uff0c\u8bf7\u53ca\u65f6\u67e5\u6536\u3002";
            }
        } else if(TextUtils.isEmpty(ApproriatenessTest.sharedTip)) {
            this.verifyDialog.message = "\u60a8\u5f53\u524d\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\u7801";
        } else {
            this.verifyDialog.message = "\u60a8\u5f53\u524d\u7ed1\u5b9a\u7684\u624b\u673a\u53f7\u7801\u4e3a\uff1a" + Functions.formatPhone(ApproriatenessTest.sharedTip);
        }
        this.verifyDialog.resendListener = new MobileVerifyDialog.ActionListener(){

            @Override
            public final void onAction() {
                // A missing session key only triggers a toast; the countdown and the request still
                // go ahead.
                if(AppSettings.getInstance().sessionKey == null) {
                    Toast.makeText(ActivityHolder.getInstance().getCurrentActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b\u8bf7\u91cd\u8bd5\uff01", 1).show();
                }
                MobileVerifyHelper.this.startCountdown();
                MobileVerifyHelper.this.sendRequest("1");
            }
        };
        MobileVerifyDialog.ActionListener actionListener = new MobileVerifyDialog.ActionListener(){

            @Override
            public final void onAction() {
                // For broker 8657, the typed code must equal bankCardNo from the step 1 reply. A
                // null or different code clears the input, shows a toast and sends nothing.
                if(AppConfig.getBrokerId() == 8657 && (MobileVerifyHelper.this.verifyDialog.inputCode == null || !MobileVerifyHelper.this.verifyDialog.inputCode.equals(MobileVerifyHelper.this.bankCardNo))) {
                    MobileVerifyDialog dialog = MobileVerifyHelper.this.verifyDialog;
                    if(dialog.codeEditText != null) {
                        dialog.codeEditText.setText("");
                    }
                    TradeToast.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801\u3002", ActivityHolder.getInstance().getCurrentActivity());
                    return;
                }
                // The dialog closes right after sending, so the step 2 result arrives only through
                // handleResponse and the callback.
                MobileVerifyHelper.this.sendRequest("2");
                MobileVerifyHelper.this.verifyDialog.dismiss();
            }
        };
        this.verifyDialog.confirmText = "\u786e\u8ba4";
        this.verifyDialog.showConfirm = true;
        this.verifyDialog.confirmListener = actionListener;
        actionListener = new MobileVerifyDialog.ActionListener(){

            @Override
            public final void onAction() {
                // Cancel reports onError with a null message before closing the dialog.
                MobileVerifyHelper.this.callback.onError(null);
                MobileVerifyHelper.this.verifyDialog.dismiss();
            }
        };
        this.verifyDialog.cancelText = "\u53d6\u6d88";
        this.verifyDialog.showCancel = true;
        this.verifyDialog.cancelListener = actionListener;
        this.verifyDialog.setCancelable(false);
        this.verifyDialog.show(ActivityHolder.getInstance().getCurrentActivity());
        // Showing the dialog immediately starts the countdown and requests the first code, the
        // same pair of calls the resend button makes.
        this.startCountdown();
        this.sendRequest("1");
    }

    /**
     * handler and timeoutRunnable are set only in startVerify, so this must not run before it.
     */
    public final void startCountdown() {
        this.handler.postDelayed(this.timeoutRunnable, 0L);
    }

    // "1" asks for a new code, "2" submits the code typed into the dialog
    final void sendRequest(String step) {
        // Until the new step 1 reply arrives, bankCardNo and serialNo stay null.
        if("1".equals(step)) {
            this.bankCardNo = null;
            this.serialNo = null;
        }
        boolean confirm = false;
        // Every step sends field 1026 set to step and field 1800 set to accountNo through
        // Functions.safeString; only step 2 adds the typed code under 6225.
        RequestBuilder message = TradeData.createRequest("22014").put("1026", step).put("2315", "0").put("9006", "").put("1800", Functions.safeString(this.accountNo));
        if(step.equals("2")) {
            message.put("6225", this.verifyDialog.inputCode);
            confirm = true;
        }
        RequestPacket[] packets = new RequestPacket[]{new RequestPacket(message.build())};
        this.request = new TradeRequest(packets);
        // The Boolean tag marks step 2 requests so handleResponse can tell the two kinds of reply
        // apart.
        this.request.tag = confirm;
        this.request.setResponseListener(this);
        NetworkManager.getInstance().send(this.request);
        // The loading dialog shown here is hidden again by handleResponse, handleTimeout or
        // netException.
        ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().show();
    }

    @Override
    public final void handleResponse(BaseRequest request, BaseResponse response) {
        // The loader is hidden for every reply, including invalid ones and replies to an older
        // request.
        if(ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
        RequestPacket packet = ((TradeResponse)response).packet;
        if(RequestPacket.isValid(packet, ActivityHolder.getInstance().getCurrentActivity())) {
            RequestBuilder message = RequestBuilder.parse(packet.data);
            // A reply to a request that a later sendRequest has replaced is dropped here.
            if(request == this.request) {
                boolean confirm = (Boolean)request.getTag();
                if(message.isSuccess()) {
                    // A successful step 1 reply shows the text from field 1208, or a fixed message
                    // when that is empty, and keeps fields 6225 and 1273 for the confirm step.
                    if(!confirm) {
                        if(!TextUtils.isEmpty(Functions.safeString(message.getValue(0, "1208")))) {
                            ActivityHolder.getInstance().getCurrentActivity().showShortToast(Functions.safeString(message.getValue(0, "1208")));
                        } else {
                            ActivityHolder.getInstance().getCurrentActivity().showShortToast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u6307\u5b9a\u624b\u673a");
                        }
                        this.bankCardNo = message.getValue(0, "6225");
                        this.serialNo = message.getValue(0, "1273");
                        return;
                    }
                    // onSuccess receives the values stored from step 1, not anything read from
                    // this step 2 reply.
                    if(this.callback != null) {
                        this.callback.onSuccess(this.bankCardNo, this.serialNo);
                        return;
                    }
                } else if(this.callback != null) {
                    if(this.verifyDialog != null) {
                        this.verifyDialog.dismiss();
                    }
                    this.callback.onError(message.getField("21009"));
                    return;
                }
            }
        }
    }

    @Override
    public final void handleTimeout(BaseRequest request) {
        // Timeouts only hide the loader: the callback is not told, and the dialog remains as it
        // was.
        if(ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
    }

    @Override
    public final void netException(BaseRequest request, Exception exception) {
        // Network errors are handled the same way as timeouts: only the loader is hidden.
        if(ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().isShowing()) {
            ActivityHolder.getInstance().getCurrentActivity().getLoadingDialog().dismiss();
        }
    }

    /**
     * onSuccess gets the stored 6225 and 1273 values. onError gets field 21009 of a failed reply,
     * or null when the user cancels.
     */
    public static interface VerifyCallback {
        public void onError(String message);

        public void onSuccess(String code, String serialNo);
    }

}
