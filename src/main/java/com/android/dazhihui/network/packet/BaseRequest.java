/*
 * Base of every request: it holds the reply listener, a free tag and a cancel flag. The flag is
 * volatile, so a cancel made on one thread is seen by the worker and main threads that check it.
 */
package com.android.dazhihui.network.packet;

/** A request sent through the NetworkManager; its reply goes to the listener registered on it. */
public abstract class BaseRequest {
    private ResponseListener responseListener;
    /** Whatever the sender wants back with the reply. */
    public Object tag;

    public void setResponseListener(ResponseListener listener) {
        this.responseListener = listener;
    }

    public ResponseListener getResponseListener() {
        return responseListener;
    }

    public Object getTag() {
        return tag;
    }

    private volatile boolean cancelled;

    /** Drops the request: an answer that comes after this is not handed to the listener. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancel() {
        return cancelled;
    }
}
