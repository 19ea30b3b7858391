/*
 * Base activity for trade screens that pairs request sending with the loading dialog and turns
 * network outcomes into prompts. sendRequest shows the dialog before sending, and handleResponse,
 * handleTimeout and netException dismiss it, the last two also prompting the user. A subclass that
 * overrides these handlers must call super for the dialog to close. promptTrade builds every
 * dialog and shows nothing once the activity is finishing. List rows are kept with
 * DelegateBaseFragment's static helpers, so screens and pages treat them the same way.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade screens: sends trade requests with a loading dialog, closes it when the answer
 * or a failure arrives, and shows the trade prompts.
 */
public class DelegateBaseActivity extends BaseActivity {
    /** The rows of the last list reply saved by saveTableData, in table order. */
    protected final List<Hashtable<String, String>> tableData = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    /** Sends a request whose outcome comes to this screen; showProgress shows the loading dialog. */
    public void sendRequest(BaseRequest request, boolean showProgress) {
        // The dialog is not shown on a finishing activity, but the request is sent either way.
        if (showProgress && !isFinishing()) {
            getLoadingDialog().show();
        }
        sendRequest(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The shared dialog is dismissed for every response, including those of requests sent
        // without it.
        getLoadingDialog().dismiss();
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        getLoadingDialog().dismiss();
        promptTrade("网络连接超时，请重试");
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        getLoadingDialog().dismiss();
        promptTrade("网络连接异常，请重试");
    }

    /** A message with a confirm button; with finish, confirming closes the screen. */
    public void showMessage(String message, final boolean finish) {
        // Without finish, the confirm button gets a null listener.
        promptTrade(null, message, "确定", null, finish ? new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                finish();
            }
        } : null, null, null);
    }

    /** A prompt with a confirm button. */
    public void promptTrade(String message) {
        promptTrade(null, message, "确定", null, null, null, null);
    }

    /**
     * A prompt with a confirm button and, when cancelText is given, a cancel button; dismissed
     * gets a cancel by the back key or a tap outside.
     */
    public void promptTrade(String title, String message, String confirmText, String cancelText,
                            BaseDialog.ClickListener confirmed, BaseDialog.ClickListener cancelled,
                            BaseDialog.ClickListener dismissed) {
        // No dialog is built for a screen that is already going away.
        if (isFinishing()) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        // A null or empty title falls back to 提示.
        dialog.setTitle(TextUtils.isEmpty(title) ? "提示" : title);
        dialog.contentText = message;
        dialog.setConfirmButton(confirmText, confirmed);
        // A null cancelText leaves only the confirm button, and cancelled is then not used.
        if (cancelText != null) {
            dialog.setCancelButton(cancelText, cancelled);
        }
        dialog.dismissListener = dismissed;
        dialog.showDialog(this);
    }

    /** Shows a series of tip texts one after another, on a screen of their own (needZjcg: unused here). */
    public void showTipDialogs(String[] tips, int needZjcg) {
        // Null or empty tips start no screen.
        if (tips == null || tips.length == 0) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putStringArray("tips", tips);
        startActivity(TipActivity.class, extras);
    }

    /** Opens the page where a document is signed. */
    public void openSignPage(String title, String url) {
        Bundle extras = new Bundle();
        extras.putString("nexturl", url);
        extras.putString("names", title);
        startActivity(BrowserActivity.class, extras);
    }

    /** Keeps the rows of a list reply: a reply whose rows start at start replaces those from there on. */
    public void saveTableData(RequestBuilder reply, int start) {
        // Uses the fragment's static helper, so the activity's table follows the same rule of
        // replacing rows from start on.
        DelegateBaseFragment.keepRows(tableData, reply, start);
    }

    /** The fields of a saved row; an empty table for a row that is not there. */
    public Hashtable<String, String> getRowData(int index) {
        return DelegateBaseFragment.rowAt(tableData, index);
    }

    /** The prompt of a failed request: 1 a timeout, any other a broken connection. */
    public void promptError(int kind) {
        promptTrade(kind == 1 ? "网络连接超时，请重试" : "网络连接异常，请重试");
    }
}
