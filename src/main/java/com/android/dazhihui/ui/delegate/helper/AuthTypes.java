/*
 * Reads two string arrays from the app's resources on each call; the id at index i of getIds
 * belongs to the name at index i of getNames.
 */
package com.android.dazhihui.ui.delegate.helper;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** The login's ways of authentication, in the order of the auth-type drop-down. */
public final class AuthTypes {
    private AuthTypes() {
    }

    public static String[] getIds() {
        return DzhApplication.getInstance().getResources().getStringArray(R.array.auth_type_ids);
    }

    public static String[] getNames() {
        return DzhApplication.getInstance().getResources().getStringArray(R.array.auth_type_names);
    }
}
