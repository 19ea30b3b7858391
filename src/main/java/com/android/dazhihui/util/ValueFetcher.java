/*
 * Sends a GET through the app's NetworkManager and decodes the binary reply as UTF-8 text for a
 * StringCallback. Each fetch creates its own ValueFetcher, which holds the callback and serves as
 * the request's listener. Timeouts and network errors end the fetch without any callback, so
 * callers must not wait for one.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;

import java.nio.charset.StandardCharsets;

/** Fetches a text document from the web (e.g. the home page's content) and hands it on. */
public final class ValueFetcher implements ResponseListener {
    private final StringCallback callback;

    public interface StringCallback {
        void onResult(String body);
    }

    private ValueFetcher(StringCallback callback) {
        this.callback = callback;
    }

    /** GETs the URL; the callback gets the body, on the main thread; a failure tells it nothing. */
    public static void fetch(String url, StringCallback callback) {
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.url = url;
        request.setResponseListener(new ValueFetcher(callback));
        NetworkManager.getInstance().send(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // The response is cast to BinaryResponse, and its bytes are decoded as UTF-8 whatever
        // charset the server declares.
        callback.onResult(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8));
    }

    @Override
    public void handleTimeout(BaseRequest request) {
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
    }
}
