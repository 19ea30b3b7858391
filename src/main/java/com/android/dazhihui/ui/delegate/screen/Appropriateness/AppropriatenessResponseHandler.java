/*
 * Forwards the outcome of one TradeRequest to the listener held in resultHolder. The sender stores
 * its request in pendingRequest and registers a listener, and this handler drops replies, timeouts
 * and network errors that belong to any other request. A valid reply is parsed into a
 * RequestBuilder and delivered to the listener twice: first as the parsed result, then as the raw
 * request and response.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import com.android.dazhihui.app.ActivityHolder;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.holder.ResponseHolder;

public final class AppropriatenessResponseHandler
implements ResponseListener {
    /**
     * Matching uses reference equality, so this must be the very object sent. Once it is replaced,
     * replies to the earlier request are ignored.
     */
    public TradeRequest pendingRequest;
    public ResponseHolder<RequestBuilder> resultHolder = new ResponseHolder<>();

    @Override
    public final void handleResponse(BaseRequest request, BaseResponse response) {
        RequestPacket packet = ((TradeResponse)response).packet;
        // Packets that fail RequestPacket.isValid are dropped without notifying the listener.
        if(RequestPacket.isValid(packet, ActivityHolder.getInstance().getCurrentActivity())) {
            RequestBuilder message = RequestBuilder.parse(packet.data);
            if(request == this.pendingRequest && this.resultHolder.listener != null) {
                this.resultHolder.listener.onResult(message);
                // onResult runs before the raw handleResponse, so the listener sees the parsed
                // message first.
                this.resultHolder.listener.handleResponse(request, response);
            }
            return;
        }
    }

    @Override
    public final void handleTimeout(BaseRequest request) {
        // With no listener registered, timeouts and network errors are silently discarded.
        if(request == this.pendingRequest && this.resultHolder.listener != null) {
            this.resultHolder.listener.handleTimeout(request);
        }
    }

    @Override
    public final void netException(BaseRequest request, Exception exception) {
        if(request == this.pendingRequest && this.resultHolder.listener != null) {
            this.resultHolder.listener.netException(request, exception);
        }
    }
}
