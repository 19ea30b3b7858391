package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.common.ActivityStack;
import com.android.dazhihui.network.packet.Request;
import com.android.dazhihui.network.packet.Response;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.TradeMessage;
import com.android.dazhihui.ui.delegate.model.TradePacket;
import com.android.dazhihui.ui.delegate.model.holder.ResponseHolder;

public final class AppropriatenessResponseHandler
implements ResponseListener {
    public TradeRequest pendingRequest;
    public ResponseHolder<TradeMessage> resultHolder = new ResponseHolder<>();

    @Override
    public final void handleResponse(Request request, Response response) {
        TradePacket packet = ((TradeResponse)response).packet;
        if(TradePacket.isValid(packet, ActivityStack.getInstance().getCurrentActivity())) {
            TradeMessage message = TradeMessage.parse(packet.data);
            if(request == this.pendingRequest && this.resultHolder.listener != null) {
                this.resultHolder.listener.onData(message);
                this.resultHolder.listener.handleResponse(request, response);
            }
            return;
        }
    }

    @Override
    public final void handleTimeout(Request request) {
        if(request == this.pendingRequest && this.resultHolder.listener != null) {
            this.resultHolder.listener.handleTimeout(request);
        }
    }

    @Override
    public final void netException(Request request, Exception exception) {
        if(request == this.pendingRequest && this.resultHolder.listener != null) {
            this.resultHolder.listener.netException(request, exception);
        }
    }
}
