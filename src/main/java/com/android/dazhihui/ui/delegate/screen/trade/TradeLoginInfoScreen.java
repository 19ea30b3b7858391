/*
 * Runs as a child page with no view. When it is created it sends the notice request, and the reply
 * fills static notice state that TradeNoticeController and other screens read. The controller then
 * walks the notices by index and calls onProceed or onProceedFailed as each one ends. The page
 * removes itself when the reply fails, times out or errs, or after the last notice; a static
 * instance lets other code reach the running page.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.TradeNoticeController;

/**
 * The notices of a trade login (function 11100), a page without a view that the trade tab adds
 * once after a login: it asks the server for them and has TradeNoticeController show them one
 * after another. Reply: header 1010 = 1 when the risk test is required, 6227 a notice shown first
 * ("type\2text\2url\2title"); one row per notice with 1026 its type, 1208 its text, 6232 the
 * seconds its buttons stay locked, 1322 the risk level a type 3 notice asks to accept.
 */
public class TradeLoginInfoScreen extends BaseFragment implements TradeNoticeController.FlowListener {
    public static final String NOTICES = "11100";
    /** The notices, each {text, type}. */
    public static String[][] noticeItems = new String[0][];
    /**
     * The raw 6227 field of the last good reply, which may be null.
     */
    public static String pendingNotice;
    /** Whether the login requires the risk test: its notice then offers a logout instead of a skip. */
    public static boolean forceRiskEvaluation;
    /** Set by a trade login: the trade tab shows the login's notices. */
    public static boolean noticesDue;
    private static TradeLoginInfoScreen instance;
    private TradeNoticeController controller;
    private TradeRequest request;
    private int index;

    /** The notices page while it runs, else null. */
    public static TradeLoginInfoScreen getInstance() {
        return instance;
    }

    public static boolean isNoticeEnabled() {
        return noticeItems.length > 0;
    }

    /** Adds the notices page to a page of the trade tab once after a login. */
    public static void showAfterLogin(BaseFragment host) {
        if (noticesDue && TradeData.isLoggedIn() && host.isAdded()) {
            // Cleared before the page is added, so a second call before the next login adds
            // nothing.
            noticesDue = false;
            host.getChildFragmentManager().beginTransaction().add(new TradeLoginInfoScreen(), NOTICES).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        request = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest(NOTICES).build())});
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void onDestroy() {
        // An older page that dies after a newer one was created must not clear the newer
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleResponse(BaseRequest baseRequest, BaseResponse response) {
        RequestPacket packet = ((TradeResponse) response).packet;
        // Replies to other requests, or replies that arrive after the page has left its activity,
        // are ignored.
        if (baseRequest != request || getActivity() == null || !RequestPacket.isValid(packet, getActivity())) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        if (!reply.isSuccess() || reply.getRowCount() == 0) {
            // In that case nothing static changes and no notice is shown.
            close();
            return;
        }
        forceRiskEvaluation = "1".equals(reply.getField("1010"));
        pendingNotice = reply.getField("6227");
        // noticeItems and dataValues are rebuilt with the same length, so row i of one matches row
        // i of the other.
        noticeItems = new String[reply.getRowCount()][];
        TradeNoticeController.dataValues = new String[noticeItems.length];
        for (int i = 0; i < noticeItems.length; i++) {
            // Text comes first and type second, the {text, type} order that readers of noticeItems
            // expect.
            noticeItems[i] = new String[]{reply.getValue(i, "1208"), reply.getValue(i, "1026")};
            TradeNoticeController.dataValues[i] = reply.getValue(i, "6232");
            // Rows without 1322 leave clientType alone; when several rows carry it, the last one
            // wins.
            if (reply.getValue(i, "1322") != null) {
                AppropriatenessMenu.clientType = reply.getValue(i, "1322");
            }
        }
        controller = new TradeNoticeController(this);
        index = 0;
        // Only the first notice (index 0) is shown here; later ones come through onProceed.
        controller.handlePendingNotice(getActivity(), index, this);
    }

    @Override
    public void handleTimeout(BaseRequest baseRequest) {
        close();
    }

    @Override
    public void netException(BaseRequest baseRequest, Exception e) {
        close();
    }

    @Override
    public void onProceed() {
        // For example, with three notices: notice 0 shows first, then onProceed shows 1 and 2, and
        // the call that reaches 3 closes the page.
        index++;
        // Without an activity no dialog can be shown, so any remaining notices are skipped.
        if (index < noticeItems.length && getActivity() != null) {
            controller.showStatusDialog(index, getActivity(), this);
        } else {
            close();
        }
    }

    /** A notice's request ended with a message: it is shown, then the next notice follows. */
    @Override
    public void onProceedFailed(String msg) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        dialog.contentText = msg;
        dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                onProceed();
            }
        });
        // Not cancelable, so the only way on is the button, which moves to the next notice.
        dialog.setCancelable(false);
        dialog.showDialog(getActivity());
    }

    /** An agreement signed from a notice: the next notice follows. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onProceed();
    }

    private void close() {
        // A page that was already removed or never added is left alone, so a second close does
        // nothing.
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
