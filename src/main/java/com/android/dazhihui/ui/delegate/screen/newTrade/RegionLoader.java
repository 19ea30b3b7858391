/*
 * A task step whose address is fixed when it is built, the app server's base plus "/regions.json",
 * and whose reply text is turned into Regions.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.delegate.model.task.HttpStep;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;

/** Task step: loads the branch list from the app's web server. */
public class RegionLoader extends HttpStep {
    public RegionLoader() {
        super(AppSettings.getInstance().httpServer + "/regions.json");
    }

    @Override
    protected Object parse(String text) throws Exception {
        // A reply that is not a JSON list of objects with "id" and "name" makes Regions.parse
        // throw JSONException.
        return Regions.parse(text);
    }
}
