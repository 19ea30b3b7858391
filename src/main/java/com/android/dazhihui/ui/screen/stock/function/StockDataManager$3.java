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
    final StockDataManager this$0;
    final Dialog val$dialog;

    public StockDataManager$3(StockDataManager manager, Dialog dialog) {
        super(AppSettings.getInstance().httpServer + "/function_items.json");
        this.this$0 = manager;
        this.val$dialog = dialog;
        dialog.show();
    }

    @Override
    protected Object parse(String text) {
        List<FunctionItemInfo> items = new Gson().fromJson(text, new TypeToken<List<FunctionItemInfo>>() {
        }.getType());
        this.this$0.items = items;
        return items;
    }

    @Override
    protected void onDone() {
        this.val$dialog.dismiss();
    }
}
