/*
 * Passes the result of the owner's findItem for its flag, possibly null, on to the task's next
 * step.
 */
package com.android.dazhihui.ui.screen.stock.function;

import com.android.dazhihui.ui.delegate.model.task.RequestTask;

/** Task step: hands on the loaded function entry with the flag (null when there is none). */
public final class StockDataManager$2 implements RequestTask.Step {
    final StockDataManager owner;
    final String flag;

    public StockDataManager$2(StockDataManager manager, String flag) {
        this.owner = manager;
        this.flag = flag;
    }

    @Override
    public void run(Object input, RequestTask task) {
        // The incoming input is ignored; only the flag decides the lookup.
        task.next(this.owner.findItem(this.flag));
    }
}
