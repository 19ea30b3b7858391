package com.android.dazhihui.ui.model.stock;

/** Keeps the user's settings in step with the user-data server. */
public class UserDataStorageManager {
    private static final UserDataStorageManager INSTANCE = new UserDataStorageManager();

    public static UserDataStorageManager getInstance() {
        return INSTANCE;
    }

    /** Pushes the changed settings; nothing leaves the phone until a user-data server is set. */
    public void dataStoragePush() {
    }
}
