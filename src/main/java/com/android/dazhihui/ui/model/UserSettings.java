/*
 * Holds one eagerly created instance whose flag is read from the app's boolean resource. The flag
 * is read once, when the class is initialised, so it stays fixed for the life of the process.
 */
package com.android.dazhihui.ui.model;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** The product's start-up settings: whether the guide gallery is shown after the notices. */
public class UserSettings {
    private static final UserSettings INSTANCE = new UserSettings();

    /**
     * DzhApplication's instance must exist before this class is first used, since the resource is
     * read during class initialisation.
     */
    public final boolean galleryEnabled = DzhApplication.getInstance().getResources().getBoolean(R.bool.gallery_enabled);

    public static UserSettings getInstance() {
        return INSTANCE;
    }
}
