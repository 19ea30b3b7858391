/*
 * Wraps the app's resources so broker_id reads 8621, while every other integer and resource comes
 * from the base set.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.res.Resources;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** The app built for broker 8621, whose HK-Connect opening goes from the knowledge test to the signing. */
public class SigningBrokerApp extends DzhApplication {
    private Resources resources;

    @Override
    public Resources getResources() {
        // Built once and cached, so every getResources call returns the same wrapper.
        if (resources == null) {
            Resources base = super.getResources();
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public int getInteger(int id) {
                    return id == R.integer.broker_id ? 8621 : super.getInteger(id);
                }
            };
        }
        return resources;
    }
}
