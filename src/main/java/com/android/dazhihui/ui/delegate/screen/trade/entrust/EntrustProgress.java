/*
 * Counts the loads in flight so that overlapping loads show a single start and a single finish.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

/** Tells an order page's progress view when its loads start and when the last one finished. */
public class EntrustProgress {
    public interface ProgressListener {
        void onStart();

        void onFinish();
    }

    private final ProgressListener listener;
    private int running;

    public EntrustProgress(ProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Only the step from 0 to 1 starts the view; a second start while one is running only
        // counts.
        if (running++ == 0) {
            listener.onStart();
        }
    }

    public void finish() {
        // Extra finish calls at 0 are ignored, so the count never goes negative.
        if (running > 0 && --running == 0) {
            listener.onFinish();
        }
    }
}
