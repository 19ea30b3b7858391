package com.android.dazhihui;

/** Run-time settings that the servers hand to the app. */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    /** Page for suggestions and feedback; empty until a server gives one. */
    public String feedbackUrl = "";
    /** Page that helps with update problems. */
    public String updateUrl = "";

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
