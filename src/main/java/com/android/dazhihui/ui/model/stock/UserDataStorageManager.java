/*
 * Pushes the user's display settings to the web server's user-data store. dataStoragePush gives up
 * when SelfGroupManager reports no login. Otherwise it builds a JSON object of the short wizard
 * switch, the look value and the font size name, and puts it into the request URL after the first
 * account field. The request goes through NetworkManager with no listener set here, so no answer
 * is handled.
 */
package com.android.dazhihui.ui.model.stock;

import android.net.Uri;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ShortWizardConfig;
import com.android.dazhihui.data.account.AccountInfo;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's settings in step with the user-data store of the web server
 * (/userdata/<phone>/<settings>): pushed for the bound phone; without one they stay on the phone.
 */
public class UserDataStorageManager {
    private static final UserDataStorageManager INSTANCE = new UserDataStorageManager();

    public static UserDataStorageManager getInstance() {
        return INSTANCE;
    }

    /** Pushes the short wizard switch, the look and the font size. */
    public void dataStoragePush() {
        // Without a login nothing is sent and the settings stay only on the phone.
        if (!SelfGroupManager.Holder.getInstance().isLoggedIn()) {
            return;
        }
        try {
            JSONObject settings = new JSONObject().put("shortWizard", ShortWizardConfig.getInstance().isEnabled())
                    .put("lookFace", AppConfig.getInstance().lookFace.value)
                    .put("typeFace", AppConfig.getInstance().typeFace.name());
            PhoneNumberRequest request = new PhoneNumberRequest();
            // Both path parts are URL-encoded, so slashes and braces in the account field or in
            // the JSON cannot break the path.
            request.url = AppSettings.getInstance().httpServer + "/userdata/"
                    + Uri.encode(AccountInfo.accountFields[0]) + "/" + Uri.encode(settings.toString());
            NetworkManager.getInstance().send(request);
        } catch (JSONException e) {
            // A JSON failure is only printed, and nothing is sent.
            e.printStackTrace();
        }
    }
}
