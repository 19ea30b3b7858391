/*
 * A request ends in a reply, no reply in time, or a network failure, and each call names the
 * request it concerns.
 */
package com.android.dazhihui.network.packet;

/** Receives the outcome of a request, on the main thread. */
public interface ResponseListener {
    void handleResponse(BaseRequest request, BaseResponse response);

    void handleTimeout(BaseRequest request);

    void netException(BaseRequest request, Exception e);
}
