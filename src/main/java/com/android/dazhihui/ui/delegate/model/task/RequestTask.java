/*
 * Runs a chain of Steps in order: each step's run gets the previous result and later calls next,
 * fail or timeout. nextStep counts the steps already started, and once it reaches the list size,
 * next passes its argument to the callback's onResult. finished is set only by finish, and after
 * that every later outcome is a no-op.
 */
package com.android.dazhihui.ui.delegate.model.task;

import com.android.dazhihui.network.packet.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of steps, each given the result of the one before; the last result goes to the
 * subscriber. A step that waits for the network hands its outcome on with next, fail or timeout.
 */
public class RequestTask {
    /** One step of a task. */
    public interface Step {
        void run(Object input, RequestTask task);
    }

    private final List<Step> steps = new ArrayList<>();
    private int nextStep;
    private ResultCallback callback;
    private boolean finished;

    public static RequestTask create(Step first) {
        RequestTask task = new RequestTask();
        task.steps.add(first);
        return task;
    }

    public RequestTask then(Step step) {
        steps.add(step);
        return this;
    }

    /** Starts the steps; the outcome goes to the callback. */
    public void subscribe(ResultCallback callback) {
        this.callback = callback;
        // Steps must be added before subscribe, because the first step starts here and receives
        // null as its input.
        next(null);
    }

    public void next(Object result) {
        if (finished) {
            return;
        }
        if (nextStep < steps.size()) {
            // The index moves on before run, so a step that calls next synchronously starts the
            // following step, not itself again.
            steps.get(nextStep++).run(result, this);
        } else {
            callback.onResult(result);
        }
    }

    public void fail(BaseRequest request, Exception e) {
        // fail and timeout report to the callback but do not set finished or move nextStep.
        if (!finished) {
            callback.netException(request, e);
        }
    }

    public void timeout(BaseRequest request) {
        if (!finished) {
            callback.handleTimeout(request);
        }
    }

    /** After this, late outcomes of the task's steps are dropped. */
    void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
