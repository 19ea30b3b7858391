/*
 * Handles the reply to the login screen's branch-list request. A received list is stored on the
 * screen; with at most one region the branch is fixed to the default id and made unselectable, and
 * otherwise an empty branch field is prepared for choosing. Every outcome, failures included, ends
 * by finishing the request task through RequestHelper.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.ui.app.AppContext;
import com.android.dazhihui.ui.delegate.model.task.ResultCallback;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.delegate.model.task.RequestHelper;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;

final class RegionCallback implements ResultCallback {
    final RequestTask task;

    final TradeLogin login;

    RegionCallback(TradeLogin login, RequestTask requestTask) {
        this.login = login;
        this.task = requestTask;
    }

    @Override
    public final void onResult(Object data) {
        Regions regions = (Regions) data;
        // A null result means the list could not be read, so the user is told and the task is
        // finished.
        if (regions == null) {
            this.login.showShortToast("读取营业部列表失败！");
            RequestHelper.finish(this.task);
            return;
        }
        this.login.regions = regions;
        // With 0 or 1 region there is nothing to pick: the default branch id is used, with null
        // replaced by "", and the field shows a fixed label and ignores taps.
        if (regions.count <= 1) {
            if (AppContext.getInstance().defaultBranchId == null) {
                AppContext.getInstance().defaultBranchId = "";
            }
            this.login.branchId = AppContext.getInstance().defaultBranchId;
            this.login.branchText.setText("证券交易中心");
            this.login.branchText.setClickable(false);
            this.login.branchText.setOnClickListener(null);
        } else {
            // Null is replaced by "" so later reads of the selected id get a string.
            if (AppContext.getInstance().selectedBranchId == null) {
                AppContext.getInstance().selectedBranchId = "";
            }
            // Only an empty field is reset to the hint, so a branch that has already been chosen
            // keeps its text.
            if (this.login.branchText.getText().equals("")) {
                this.login.branchText.setText(null);
                this.login.branchText.setHint("点击选择营业部");
                this.login.branchText.setClickable(true);
            }
        }
        this.login.refreshBranch();
        RequestHelper.finish(this.task);
    }

    @Override
    public final void handleResponse(BaseRequest request, BaseResponse response) {
    }

    @Override
    public final void netException(BaseRequest request, Exception exception) {
        // A failure is reported only while this login screen is the current activity, but the task
        // is finished either way.
        if (this.login == ActivityHolder.getInstance().getCurrentActivity()) {
            this.login.handleFailure(1);
        }
        RequestHelper.finish(this.task);
    }

    @Override
    public final void handleTimeout(BaseRequest request) {
        if (this.login == ActivityHolder.getInstance().getCurrentActivity()) {
            this.login.handleFailure(1);
        }
        RequestHelper.finish(this.task);
    }
}
