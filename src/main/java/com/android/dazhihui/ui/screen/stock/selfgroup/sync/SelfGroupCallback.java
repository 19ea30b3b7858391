/*
 * Receives one group operation's outcome, delivered through SelfGroupManager's done.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.sync;

/** Told when a self-stock group operation has finished. */
public interface SelfGroupCallback {
    void onResult(boolean success);
}
