/*
 * Keeps the left-menu header in one process-wide instance. requestLeftMenuConfig sends a request
 * with this object as its listener. handleResponse then decodes the body as UTF-8 JSON with Gson,
 * stores the header and calls each registered listener. Listeners sit in a weak set, so
 * registering does not keep them alive. Timeouts and network errors are ignored, leaving the
 * previous header in place.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The left menu's configuration from the web server (/left_menu.json), asked when the main screen
 * starts; none is loaded until the server sends one. Each answer tells the listeners.
 */
public class LeftMenuConfigManager implements ResponseListener {
    private static final LeftMenuConfigManager INSTANCE = new LeftMenuConfigManager();
    /**
     * Null until a response parses. Every later response replaces it, and it becomes null again if
     * the body decodes to JSON null.
     */
    private LeftMenuConfigVo.Header leftMenuHeader;
    /** Held weakly: a listener lives as long as the main screen whose tabs it switches. */
    private final Set<LeftMenuHeaderChangedListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    /** Told when the server's left-menu header changes. */
    public interface LeftMenuHeaderChangedListener {
        void leftMenuHeaderChanged();
    }

    public static LeftMenuConfigManager getInstace() {
        return INSTANCE;
    }

    public LeftMenuConfigVo.Header getLeftMenuHeader() {
        return leftMenuHeader;
    }

    public void addLeftMenuHeaderChangedListener(LeftMenuHeaderChangedListener listener) {
        // A listener added twice is kept only once, since the set is keyed by the listener itself.
        listeners.add(listener);
    }

    /** Asks the web server for the left-menu configuration. */
    public void requestLeftMenuConfig() {
        PhoneNumberRequest request = new PhoneNumberRequest();
        // Each call sends a fresh request. If answers overlap, whichever handleResponse runs last
        // decides the stored header.
        request.url = AppSettings.getInstance().httpServer + "/left_menu.json";
        request.setResponseListener(this);
        NetworkManager.getInstance().send(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        try {
            // The cast requires the network layer to answer this request with a BinaryResponse.
            // Any other type throws ClassCastException, which this method does not catch.
            LeftMenuConfigVo config = new Gson().fromJson(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8), LeftMenuConfigVo.class);
            leftMenuHeader = config == null ? null : config.header;
        } catch (JsonParseException e) {
            // On unparseable JSON the old header stays and no listener is called.
            e.printStackTrace();
            return;
        }
        // Iterates over a copy, so a listener that registers during the callback does not modify
        // the set being looped over.
        for (LeftMenuHeaderChangedListener listener : new ArrayList<>(listeners)) {
            listener.leftMenuHeaderChanged();
        }
    }

    /**
     * A timeout changes nothing: no header is stored and no listener is told.
     */
    @Override
    public void handleTimeout(BaseRequest request) {
    }

    /**
     * Network failures are dropped the same way, keeping whatever header was last parsed.
     */
    @Override
    public void netException(BaseRequest request, Exception e) {
    }
}
