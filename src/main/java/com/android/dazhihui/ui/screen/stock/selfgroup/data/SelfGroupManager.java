/*
 * Keeps the account's groups in one shared instance and runs every group operation as an HTTP
 * request. send builds the URL, stores the caller's callback under the request in pending, and
 * sends it with this instance as listener. Whichever of handleResponse, handleTimeout or
 * netException fires then ends the request through done, which removes the callback so it is told
 * at most once. A good reply replaces groups and sets lastError; the pages read groups, the
 * selected id from SharedPrefs and the codes to show.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupData.GroupInfo;
import com.android.dazhihui.ui.screen.stock.selfgroup.sync.SelfGroupCallback;
import com.android.dazhihui.util.SharedPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's self-stock groups, kept in the cloud (the web server's /selfgroup/<phone>/...) for
 * the bound phone: each operation there answers with the account's groups, which replace the ones
 * held here. Without a bound phone nothing reaches the cloud and the callback is told "failed".
 */
public class SelfGroupManager implements ResponseListener {
    /** Sent (locally) when the groups changed. */
    public static final String ACTION_CHANGED = "com.android.dazhihui.action.SELF_GROUP_CHANGED";
    /** The selected group's id in SharedPrefs. */
    public static final String SELECTED_ID = "SELF_GROUP_SELECTED_ID_TAG";

    /**
     * Replaced by each good reply rather than changed in place, so a reader that still holds the
     * old list keeps the old groups.
     */
    public List<GroupInfo> groups = new ArrayList<>();
    /** The cloud's refusal of the last operation, e.g. the group limit; null after a success. */
    public String lastError;
    /**
     * Callbacks waiting for an answer, keyed by their request object; a null callback is stored as
     * well and is simply never called.
     */
    private final Map<BaseRequest, SelfGroupCallback> pending = new HashMap<>();

    public static final class Holder {
        private static final SelfGroupManager INSTANCE = new SelfGroupManager();

        private Holder() {
        }

        public static SelfGroupManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The JSON shape of a reply: the account's groups after the operation, and an error text that
     * is null on success.
     */
    private static final class Reply {
        List<GroupInfo> groups;
        String error;
    }

    /** Whether a phone is bound, whose groups the cloud keeps. */
    public boolean isLoggedIn() {
        AccountInfo.getInstance();
        // The bound phone is the first account field; missing fields or an empty phone count as
        // not logged in.
        return AccountInfo.accountFields != null && !TextUtils.isEmpty(AccountInfo.accountFields[0]);
    }

    /** Merges the groups held here into the account's groups in the cloud and takes the result. */
    public void syncGroups(SelfGroupCallback callback) {
        // The held groups go as JSON in a single URL path segment, which send encodes; an empty
        // list sends "[]".
        send(callback, "sync", new Gson().toJson(groups));
    }

    public void addGroup(SelfGroupCallback callback, String name) {
        send(callback, "add", name);
    }

    /** Deletes a group, with its stocks. */
    public void deleteGroup(SelfGroupCallback callback, GroupInfo group) {
        send(callback, "delete", group.groupId);
    }

    /** Puts a stock into a group, or takes it out. */
    public void setStockInGroup(SelfGroupCallback callback, GroupInfo group, String code, boolean in) {
        // in set to true sends put and false sends remove, each with the group id and the code as
        // path segments.
        send(callback, in ? "put" : "remove", group.groupId, code);
    }

    /** Forgets the groups held here (the cloud keeps them). */
    public void clearGroups() {
        // No request is sent and no callback runs; the next reply or sync fills the list again.
        groups.clear();
    }

    public GroupInfo findGroup(String groupId) {
        for (GroupInfo group : groups) {
            // A null groupId argument matches nothing, but every held group needs a non-null
            // groupId.
            if (group.groupId.equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /** The selected group, or null for all self stocks. */
    public GroupInfo getSelectedGroup(Context context) {
        // An id that matches no held group, such as ALL_ID or the id of a deleted group, gives
        // null, which callers take as all self stocks.
        return findGroup(SharedPrefs.getInstance(context).getString(SELECTED_ID));
    }

    /** The name of the selected group, "自选" for all self stocks. */
    public String getSelfGroupName() {
        GroupInfo group = getSelectedGroup(DzhApplication.getInstance());
        return group == null ? "自选" : group.name;
    }

    /** The codes the self-stock pages show: the selected group's, else the phone's self stocks. */
    public List<String> getSelectedCodes(Context context) {
        GroupInfo group = getSelectedGroup(context);
        if (group != null) {
            // The group's own list is returned, not a copy, so a caller's changes alter the held
            // group.
            return group.codes;
        }
        SelfSelectedStockManager stocks = SelfSelectedStockManager.getInstance();
        // The phone's list is loaded from local storage only when it is empty in memory.
        if (stocks.getSelfStockVec().isEmpty()) {
            stocks.loadDataFromLocal();
        }
        return stocks.getSelfStockVec();
    }

    private void send(SelfGroupCallback callback, String operation, String... args) {
        // Without a bound phone, the error is set and the callback is told false at once, before
        // any request is made.
        if (!isLoggedIn()) {
            lastError = "请先登录手机号";
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Example: operation "add" with the name "A B" gives
        // <httpServer>/selfgroup/<phone>/add/A%20B. Every segment is encoded, so a "/" in a name
        // stays inside its own segment as %2F.
        StringBuilder url = new StringBuilder(AppSettings.getInstance().httpServer).append("/selfgroup/")
                .append(Uri.encode(AccountInfo.accountFields[0])).append('/').append(operation);
        for (String arg : args) {
            url.append('/').append(Uri.encode(arg));
        }
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.url = url.toString();
        request.setResponseListener(this);
        // The callback is stored before sending, so even an answer that arrives at once finds it.
        pending.put(request, callback);
        NetworkManager.getInstance().send(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        Reply reply;
        try {
            // The body is decoded as UTF-8 JSON; a parse error, or an empty body that gives a null
            // reply, is handled as a network failure.
            reply = new Gson().fromJson(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8), Reply.class);
        } catch (JsonParseException e) {
            reply = null;
        }
        if (reply == null) {
            netException(request, null);
            return;
        }
        // lastError takes the reply's error, so a success clears it.
        lastError = reply.error;
        // A reply without groups keeps the ones already held, so a refusal does not empty the
        // list.
        if (reply.groups != null) {
            groups = reply.groups;
        }
        done(request, reply.error == null);
    }

    @Override
    public void handleTimeout(BaseRequest request) {
        // A timeout only tells the callback false and leaves lastError as it was.
        done(request, false);
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
        lastError = "网络异常，请重试";
        done(request, false);
    }

    private void done(BaseRequest request, boolean success) {
        // Removing the entry makes the callback run at most once per request, even if a later
        // answer for the same request arrives.
        SelfGroupCallback callback = pending.remove(request);
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
