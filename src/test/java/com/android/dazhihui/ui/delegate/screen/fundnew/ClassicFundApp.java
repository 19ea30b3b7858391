/*
 * Test application that runs the app with the boolean resource new_trade_protocol forced to false,
 * so the fund screens take their older protocol paths. The Resources wrapper is created on the
 * first call to getResources() and cached, so every later lookup goes through the same override.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.res.Resources;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;

/** The app built with the older fund protocol (new_trade_protocol false), for the tests of that mode. */
public class ClassicFundApp extends DzhApplication {
    private Resources resources;

    @Override
    public Resources getResources() {
        // Built lazily because the base resources only become available once the application is
        // running. The field then returns the same wrapper on every call.
        if (resources == null) {
            Resources base = super.getResources();
            resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public boolean getBoolean(int id) {
                    // For new_trade_protocol the short-circuit returns false without reading the
                    // real value. Every other id is passed through to the base resources
                    // unchanged.
                    return id != R.bool.new_trade_protocol && super.getBoolean(id);
                }
            };
        }
        return resources;
    }
}
