/*
 * Fetches a document from the app's web server as one step of a RequestTask and turns the reply's
 * bytes into the value passed to the next step. run builds a PhoneNumberRequest for the url and
 * attaches a listener to it. The listener calls onDone first on every outcome, then calls parse on
 * a reply. The parsed value goes to task.next, while a parse exception, a timeout or a network
 * exception stops the chain through task.fail or task.timeout.
 */
package com.android.dazhihui.ui.delegate.model.task;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;

import java.nio.charset.StandardCharsets;

/** A task step that fetches a document from the app's web server and hands on what parse makes of it. */
public abstract class HttpStep implements RequestTask.Step {
    private final String url;

    protected HttpStep(String url) {
        this.url = url;
    }

    /** What the step hands on for the fetched text. */
    protected abstract Object parse(String text) throws Exception;

    /** Runs once the outcome is known, before it is handed on. */
    protected void onDone() {
    }

    @Override
    public void run(Object input, final RequestTask task) {
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.url = url;
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(BaseRequest request, BaseResponse response) {
                // onDone runs before parse and before the task is told, so it runs once for each
                // outcome, including a reply that parse rejects.
                onDone();
                Object result;
                try {
                    // The reply is read as UTF-8 text, and the cast expects this request's reply
                    // to be a BinaryResponse.
                    result = parse(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    task.fail(request, e);
                    return;
                }
                // next sits outside the try, so an exception thrown by a later step is not
                // reported as a parse failure of this one.
                task.next(result);
            }

            @Override
            public void handleTimeout(BaseRequest request) {
                onDone();
                task.timeout(request);
            }

            @Override
            public void netException(BaseRequest request, Exception e) {
                onDone();
                task.fail(request, e);
            }
        });
        NetworkManager.getInstance().send(request);
    }
}
