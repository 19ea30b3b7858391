package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.android.dazhihui.ui.model.StockBatchEntrust;

import java.util.ArrayList;

/**
 * The rows of the bond subscription list, each ticked to subscribe: name, code, price and count,
 * and the row's note of the last account check (zthResult, by row). Ticking tells whether all are.
 */
public class ConBondEntrustAdapter extends BaseAdapter {
    public interface OnAllCheckedListener {
        void onAllChecked(boolean checked);
    }

    private final ArrayList<StockBatchEntrust> entrusts;
    private final Activity activity;
    public OnAllCheckedListener allCheckedListener;
    public String[] zthResult = new String[0];

    public ConBondEntrustAdapter(ArrayList<StockBatchEntrust> entrusts, Activity activity) {
        this.entrusts = entrusts;
        this.activity = activity;
    }

    public void selectAll() {
        setAll(true);
    }

    public void unselectAll() {
        setAll(false);
    }

    private void setAll(boolean checked) {
        for (StockBatchEntrust entrust : entrusts) {
            entrust.setIschecked(checked);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return entrusts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StockBatchEntrust entrust = entrusts.get(position);
        CheckBox row = new CheckBox(activity);
        String note = position < zthResult.length ? zthResult[position] : "";
        row.setText(entrust.getName() + " " + entrust.getCode() + "  " + entrust.getPrice() + " × " + entrust.getNum() + " " + note);
        row.setChecked(entrust.ischecked());
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                entrust.setIschecked(checked);
                if (allCheckedListener != null) {
                    boolean all = true;
                    for (StockBatchEntrust each : entrusts) {
                        all &= each.ischecked();
                    }
                    allCheckedListener.onAllChecked(all);
                }
            }
        });
        return row;
    }
}
