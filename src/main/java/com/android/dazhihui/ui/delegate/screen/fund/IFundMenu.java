/*
 * Shows two on-exchange fund businesses as a titled menu and opens StructuredFundCommonActivity
 * for the tapped one, so the order of the titles decides which business each tap opens.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.ui.delegate.screen.structuredfund.StructuredFundCommonActivity;
import com.android.dazhihui.ui.screen.TitledScreen;

/** The 场内基金 menu: the on-exchange fund businesses, each opening the fund trade screen on its tab. */
public class IFundMenu extends TitledScreen implements AdapterView.OnItemClickListener {
    @Override
    protected void init(Bundle savedInstanceState) {
        // The array order is what the trade screen sees: 申购 is position 0 and 认购 position 1.
        setTitledMenu(new String[]{"申购", "认购"}, this);
    }

    @Override
    protected String screenTitle() {
        return "场内基金";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The list position goes out unchanged as "type", so reordering the titles changes which
        // tab opens.
        bundle.putInt("type", position);
        startActivity(StructuredFundCommonActivity.class, bundle);
    }
}
