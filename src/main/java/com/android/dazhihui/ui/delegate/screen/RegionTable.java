/*
 * Opens the branch picker and loads its list through a one-step RequestTask running RegionLoader,
 * with the screen itself as the callback. onResult passes the loaded Regions to the picker's show.
 * Timeouts and network errors become short toasts, and handleResponse does nothing because the
 * task delivers the result through onResult.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.os.Bundle;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.ui.delegate.model.task.RequestTask;
import com.android.dazhihui.ui.delegate.model.task.ResultCallback;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionLoader;
import com.android.dazhihui.ui.delegate.screen.newTrade.RegionTableSM;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;

/** The branch picker that loads the branch list itself. */
public class RegionTable extends RegionTableSM implements ResultCallback {
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        RequestTask.create(new RegionLoader()).subscribe(this);
    }

    @Override
    public void onResult(Object data) {
        // The cast expects RegionLoader's result to be a Regions.
        show((Regions) data);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        showShortToast("网络超时，请稍候再试！");
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        showShortToast("读取营业部列表失败！");
    }
}
