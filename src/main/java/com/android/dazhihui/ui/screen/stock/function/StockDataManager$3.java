/*
 * Fetches function_items.json from the configured HTTP server; parse turns the JSON into a list of
 * FunctionItemInfo with Gson, and onDone closes the dialog.
 */
package com.android.dazhihui.ui.screen.stock.function;

import android.app.Dialog;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.ui.delegate.model.task.HttpStep;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Task step: loads the function entries from the app's web server behind a loading dialog. */
public final class StockDataManager$3 extends HttpStep {
    final StockDataManager owner;
    final Dialog dialog;

    public StockDataManager$3(StockDataManager manager, Dialog dialog) {
        super(AppSettings.getInstance().httpServer + "/function_items.json");
        this.owner = manager;
        this.dialog = dialog;
        // The dialog opens as soon as the step is constructed, not when the request starts.
        dialog.show();
    }

    @Override
    protected Object parse(String text) {
        List<FunctionItemInfo> items = new Gson().fromJson(text, new TypeToken<List<FunctionItemInfo>>() {
        }.getType());
        // The list is kept on the manager as well as handed to the next step as this step's
        // result.
        this.owner.items = items;
        return items;
    }

    @Override
    protected void onDone() {
        this.dialog.dismiss();
    }
}
