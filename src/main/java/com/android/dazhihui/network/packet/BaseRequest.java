package com.android.dazhihui.network.packet;

/** A request sent through the NetworkManager; its reply goes to the listener registered on it. */
public abstract class BaseRequest {
    private ResponseListener responseListener;

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }
}
