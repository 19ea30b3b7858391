/*
 * Gets a witness's result code and message once the witness ends.
 */
package com.brirovo.sdk.manage;

/** Receives the end of a video witness (KwlManager.startAnyChatVideo). */
public interface KwlVideoCallBack {
    void videoResult(int code, String message);
}
