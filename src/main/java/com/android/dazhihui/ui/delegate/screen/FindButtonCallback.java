/*
 * Receives the result of the lookup started by FindButtonClickListener and opens the matching find
 * page using the item's link. Network errors and timeouts are reported to the user as short
 * toasts, and nothing is opened in those cases.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.model.task.ResultCallback;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

final class FindButtonCallback implements ResultCallback {

    final FindButtonClickListener listener;
    final View view;

    FindButtonCallback(FindButtonClickListener findButtonClickListener, View view) {
        this.listener = findButtonClickListener;
        this.view = view;
    }

    @Override
    public final void onResult(Object data) {
        // A null result is ignored, so no page opens.
        FunctionItemInfo info = (FunctionItemInfo) data;
        if (info != null) {
            int action = 0;
            // The clicked button's id picks the action; any other id leaves action at 0.
            if (this.view.getId() == R.id.btnFindAccount) {
                action = ActionDispatcher.FIND_ACCOUNT;
            } else if (this.view.getId() == R.id.btnFindPsw) {
                action = ActionDispatcher.FIND_PASSWORD;
            }
            Bundle mBundle = new Bundle();
            // The item's link URL travels with the dispatched request under the key "url".
            mBundle.putString("url", info.getLinkurl());
            ActionDispatcher.dispatch(new ActionRequest(this.listener.login, mBundle, 0, action));
        }
    }

    @Override
    public final void handleResponse(BaseRequest request, BaseResponse response) {
    }

    @Override
    public final void netException(BaseRequest request, Exception exception) {
        // The toast tells the user a network error occurred and to try again later.
        this.listener.login.showShortToast("网络异常，请稍候再试！");
    }

    @Override
    public final void handleTimeout(BaseRequest request) {
        this.listener.login.showShortToast("网络超时，请稍候再试！");
    }
}
