/*
 * Binds each StockBatchEntrust of a shared list to a recycled row and keeps the entry's checked
 * flag as the only source of a tick's state. A tick edited by the user writes to its entry and
 * then reports whether every entry is now checked. selectAll and unselectAll write all flags and
 * rebind without reporting. zthResult is set from outside and read by row position when rows are
 * bound.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.StockBatchEntrust;

import java.util.ArrayList;

/**
 * The rows of the one-key bond subscription: a tick, the bond's name and code, its price and the
 * count to subscribe, and the server's check of the bond (zthResult, by row: "2" asks for a risk
 * confirmation). Ticking or unticking the last row tells allCheckedListener.
 */
public class ConBondEntrustAdapter extends BaseAdapter {
    public interface OnAllCheckedListener {
        void onAllChecked(boolean checked);
    }

    private final ArrayList<StockBatchEntrust> entrusts;
    private final Activity activity;
    public OnAllCheckedListener allCheckedListener;
    /**
     * Starts empty so rows can be bound before any result arrives; an array shorter than the list
     * leaves the later rows blank.
     */
    public String[] zthResult = new String[0];

    public ConBondEntrustAdapter(ArrayList<StockBatchEntrust> entrusts, Activity activity) {
        this.entrusts = entrusts;
        this.activity = activity;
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
        // notifyDataSetChanged makes getView rebind every visible tick from the new flags. That
        // rebind never reaches allCheckedListener, because getView detaches the listener before
        // setChecked.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.trade_con_entrust_item, parent, false);
        final StockBatchEntrust entrust = entrusts.get(position);
        CheckBox tick = (CheckBox) row.findViewById(R.id.cb);
        // A recycled row still carries the listener of the entry it showed before. Detaching it
        // first keeps setChecked from writing this entry's state into that old entry and from
        // reporting a change the user did not make.
        tick.setOnCheckedChangeListener(null);
        tick.setChecked(entrust.ischecked());
        tick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                entrust.setIschecked(checked);
                // Every tick change, on any row, recomputes over the whole list. With three
                // entries and two checked, ticking the third reports true; unticking any of them
                // reports false.
                boolean all = true;
                for (StockBatchEntrust each : entrusts) {
                    all &= each.ischecked();
                }
                if (allCheckedListener != null) {
                    allCheckedListener.onAllChecked(all);
                }
            }
        });
        ((TextView) row.findViewById(R.id.tv_name)).setText(entrust.getName() + " " + entrust.getCode());
        ((TextView) row.findViewById(R.id.tv_price)).setText(entrust.getPrice());
        ((TextView) row.findViewById(R.id.tv_num)).setText(entrust.getNum());
        ((TextView) row.findViewById(R.id.tv_result)).setText(position < zthResult.length && "2".equals(zthResult[position]) ? "须确认风险" : "");
        return row;
    }
}
