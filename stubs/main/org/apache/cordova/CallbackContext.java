package org.apache.cordova;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Apache Cordova's CallbackContext (Cordova is not served here): one call's way back
 * to the page. A plugin may answer later and from another thread, and an NFC plugin answers
 * again on each tag, so every answer is kept in order for the page side (nextMessage) to read.
 */
public class CallbackContext {
    /** What success() with no message sends to the page. */
    public static final String OK = "OK";
    public static final String INVALID_ACTION = "INVALID_ACTION";

    private final String callbackId;
    private final List<String> messages = new ArrayList<>();
    private int read;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void success(JSONObject message) {
        send(message.toString());
    }

    public void success() {
        send(OK);
    }

    public void error(String message) {
        send(message);
    }

    /**
     * Every answer is kept with no status, so success and error differ only by their text; Cordova
     * sends a result status and drops any answer after one sent without keepCallback.
     */
    private synchronized void send(String message) {
        messages.add(message);
        notifyAll();
    }

    /** The next answer not read yet, waiting up to timeoutMillis for it; null if none came. */
    public synchronized String nextMessage(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (read >= messages.size()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return messages.get(read++);
    }

    /** All answers sent so far. */
    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }
}
