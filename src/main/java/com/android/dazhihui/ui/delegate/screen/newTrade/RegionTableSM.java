/*
 * A ListView built in code is the whole screen. show fills it from a Regions and sets the tap
 * handler, and a tap ends the screen with RESULT_OK.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.ui.screen.BaseActivity;

/**
 * The branch picker: lists the branches of its "Regions" extra; a tap returns the branch's
 * "branchId" and "branchName" with the extras it was opened with.
 */
public class RegionTableSM extends BaseActivity {
    protected ListView listView;

    @Override
    protected void init(Bundle savedInstanceState) {
        listView = new ListView(this);
        setContentView(listView);
        Regions regions = getIntent().getParcelableExtra("Regions");
        // Without the extra the list stays empty and nothing can be chosen.
        if (regions != null) {
            show(regions);
        }
    }

    protected void show(final Regions regions) {
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions.names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                if (getIntent().getExtras() != null) {
                    // The opening extras are copied first, so a caller's own keys come back with
                    // the result; a caller key named "branchId" or "branchName" is overwritten
                    // below.
                    result.putExtras(getIntent().getExtras());
                }
                // position indexes both arrays, which stay aligned because Regions fills them
                // together.
                result.putExtra("branchId", regions.ids[position]);
                result.putExtra("branchName", regions.names[position]);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
