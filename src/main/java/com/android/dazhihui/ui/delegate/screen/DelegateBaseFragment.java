/*
 * Base fragment for trade pages: it sends requests through the host activity's loading dialog and
 * hides the dialog on any outcome. sendMessage wraps one RequestBuilder in a TradeRequest,
 * registers this page as its listener and sends it, so the answer comes to this page's
 * handleResponse. A subclass that overrides the handlers must call super to hide the dialog.
 * keepRows and rowAt are static so that DelegateBaseActivity shares them, and the message helpers
 * return quietly when the page has no activity.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Base of the trade pages: sends a trade request with the host's loading dialog, keeps the rows of
 * the last list reply for getRowData, and shows messages (a tip dialog, a toast, a result).
 */
public class DelegateBaseFragment extends BaseFragment {
    /** The rows of the last list reply saved by saveTableData, in table order. */
    protected final List<Hashtable<String, String>> tableData = new ArrayList<>();

    /** Sends a request; with showLoading the host's loading dialog stays up until the answer. */
    public void sendRequest(BaseRequest request, boolean showLoading) {
        Dialog loading = getLoadingDialog();
        // The dialog shows only when asked for, when the host has one and when the host is not
        // finishing; the request is sent in every case.
        if (showLoading && loading != null && !getActivity().isFinishing()) {
            loading.show();
        }
        sendRequest(request);
    }

    /** Sends one trade message as a request answered to this page; returns the request. */
    public TradeRequest sendMessage(RequestBuilder message, boolean showLoading) {
        // The message is built into a single packet, and the returned request lets the caller
        // match its answer in handleResponse by identity.
        TradeRequest request = new TradeRequest(new RequestPacket[]{new RequestPacket(message.build())});
        // Registering first makes this page the request's listener before the request goes out.
        registRequestListener(request);
        sendRequest(request, showLoading);
        return request;
    }

    /** The host screen's loading dialog (null while the page has no BaseActivity host). */
    public Dialog getLoadingDialog() {
        // Returns null when the host is not a BaseActivity, which includes a detached page whose
        // getActivity is null.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getLoadingDialog() : null;
    }

    private void hideLoading() {
        Dialog loading = getLoadingDialog();
        // isShowing is checked, so a dialog that is already closed is not dismissed again.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        hideLoading();
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        hideLoading();
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        hideLoading();
    }

    /** Keeps the rows of a list reply: a reply whose rows start at start replaces those from there on. */
    public void saveTableData(RequestBuilder reply, int start) {
        keepRows(tableData, reply, start);
    }

    /** The fields of a saved row; an empty table for a row that is not there. */
    public Hashtable<String, String> getRowData(int index) {
        return rowAt(tableData, index);
    }

    /** Keeps a reply's rows in a table: the rows from start on are replaced by them. */
    public static void keepRows(List<Hashtable<String, String>> table, RequestBuilder reply, int start) {
        // Rows from index start on are dropped first; for example, with 30 rows kept and start 20,
        // rows 20 to 29 go and the reply's rows are appended from index 20. A start past the size
        // drops nothing, so the new rows follow the existing ones.
        while (table.size() > start) {
            table.remove(table.size() - 1);
        }
        // A null reply only truncates the table, and the reply's row tables are added themselves
        // rather than copied.
        for (int i = 0; reply != null && i < reply.getRowCount(); i++) {
            table.add(reply.rows[i]);
        }
    }

    /** A row of a table; an empty row for one that is not there. */
    public static Hashtable<String, String> rowAt(List<Hashtable<String, String>> table, int index) {
        // A negative or past-the-end index gets a new empty table, so callers need no null check,
        // but anything written to that table is not kept.
        return index >= 0 && index < table.size() ? table.get(index) : new Hashtable<String, String>();
    }

    /** Shows a message in a dialog with one confirm button. */
    public void showTip(String message) {
        // A null message shows nothing.
        if (getActivity() == null || message == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.contentText = message;
        dialog.setConfirmButton("确定", null);
        dialog.showDialog(getActivity());
    }

    public void showToast(String message) {
        if (getActivity() != null && message != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the outcome of a request; with closeScreen, confirming it closes the host screen. */
    public void showResult(String message, final boolean closeScreen) {
        if (getActivity() == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.contentText = message;
        dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                // getActivity is checked again when the button is pressed, since the page may have
                // been detached while the dialog was open.
                if (closeScreen && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.showDialog(getActivity());
    }

    /** The back key on the page's screen: the base closes the screen. */
    public void onBackPressed() {
        // Pages override this to handle the back key themselves; FundActivity sends the key to its
        // visible page.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** A dialog with a message, a confirm and (when cancelText is given) a cancel button. */
    public void showConfirmDialog(String title, String message, String confirmText, String cancelText,
                                  BaseDialog.ClickListener confirmed, BaseDialog.ClickListener cancelled) {
        if (getActivity() == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        // Unlike showTip, the title is used as given, with no default.
        dialog.setTitle(title);
        dialog.contentText = message;
        dialog.setConfirmButton(confirmText, confirmed);
        if (cancelText != null) {
            dialog.setCancelButton(cancelText, cancelled);
        }
        dialog.showDialog(getActivity());
    }

    /** Tells the user a request failed: kind 1 a timeout, any other kind a broken connection. */
    public void promptNetworkError(int kind) {
        // This broken-connection text asks the user to check the network and differs from
        // DelegateBaseActivity's prompt.
        showTip(kind == 1 ? "网络连接超时，请重试" : "网络连接异常，请检查网络后重试");
    }

    /** Opens a screen with extras. */
    public void startScreen(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(getActivity(), screen);
        // Null extras start the screen with a bare intent.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
