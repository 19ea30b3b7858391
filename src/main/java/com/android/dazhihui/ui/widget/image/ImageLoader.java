/*
 * Fetches an image's bytes by sending a request through the shared NetworkManager and reports to
 * one listener per call. The listener gets the url with the bytes when an answer arrives, and the
 * url with null on a timeout or a network error. Nothing is cached, so each call sends a new
 * request.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;

/** Loads an image's bytes from the web and hands them over on the main thread (null on failure). */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public interface ImageLoadListener {
        void loadOver(String path, byte[] imageBytes);
    }

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static ImageLoader get(Context context) {
        return INSTANCE;
    }

    public void load(final String url, final ImageLoadListener listener) {
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.url = url;
        request.setResponseListener(new ResponseListener() {
            @Override
            public void handleResponse(BaseRequest request, BaseResponse response) {
                // The answer must be a BinaryResponse or this cast throws.
                listener.loadOver(url, ((BinaryResponse) response).data);
            }

            @Override
            public void handleTimeout(BaseRequest request) {
                listener.loadOver(url, null);
            }

            @Override
            public void netException(BaseRequest request, Exception e) {
                listener.loadOver(url, null);
            }
        });
        NetworkManager.getInstance().send(request);
    }
}
