/*
 * Menu activity whose rows come from the MarginHKHQMenu string array. A tapped row's text is
 * matched against four resource strings to pick a mode and type, which are passed in a Bundle to
 * MarginCommonScreen2. init builds the header and list, configureHeader supplies the stored title,
 * and onHeaderClick finishes the activity for tag 0.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.widget.DzhHeader;

public class MarginHKHQMenu extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    private DzhHeader header;
    private ListView listView;
    /**
     * Filled from resources in init only while still null.
     */
    private String[] menuItems;
    /**
     * Stays null when the intent has no extras; otherwise it takes name_Mark, defaulting to the
     * MarginMenuMain_HKHQ string.
     */
    private String title;

    final class MenuItemClickListener implements AdapterView.OnItemClickListener {
        MenuItemClickListener() {
        }

        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            // Rows are matched by the displayed text of child_tv, not by position, so the order of
            // the array entries does not affect the result; text that matches none of the four
            // strings starts nothing.
            String charSequence = ((TextView) view.findViewById(R.id.child_tv)).getText().toString();
            Bundle bundle = new Bundle();
            if (charSequence.equals(MarginHKHQMenu.this.getResources().getString(R.string.MarginMenuMain_XJHK))) {
                // Modes 2 and 3 split the four entries into two pairs, and type 0 or 1 picks the
                // entry within each pair; for example, MarginMenuMain_MQHK gives mode 2, type 1.
                bundle.putInt("mode", 2);
                bundle.putInt("type", 0);
                MarginHKHQMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (charSequence.equals(MarginHKHQMenu.this.getResources().getString(R.string.MarginMenuMain_MQHK))) {
                bundle.putInt("mode", 2);
                bundle.putInt("type", 1);
                MarginHKHQMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (charSequence.equals(MarginHKHQMenu.this.getResources().getString(R.string.MarginMenuMain_XQHH))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 0);
                MarginHKHQMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            } else if (charSequence.equals(MarginHKHQMenu.this.getResources().getString(R.string.MarginMenuMain_MQHQ))) {
                bundle.putInt("mode", 3);
                bundle.putInt("type", 1);
                MarginHKHQMenu.this.startActivity(MarginCommonScreen2.class, bundle);
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_margin_special_menu);
        this.header = (DzhHeader) findViewById(R.id.header);
        this.listView = (ListView) findViewById(R.id.listview);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.title = extras.getString("name_Mark", getString(R.string.MarginMenuMain_HKHQ));
        }
        this.header.setup(this, this);
        if (this.menuItems == null) {
            this.menuItems = getResources().getStringArray(R.array.MarginHKHQMenu);
        }
        this.listView.setAdapter(new MenuAdapter(this, this.menuItems));
        this.listView.setOnItemClickListener(new MenuItemClickListener());
    }

    @Override
    public final boolean onHeaderClick(View view) {
        // Only tag 0 finishes the activity; other tags are ignored, and the method always returns
        // false.
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
                finish();
                break;
        }
        return false;
    }

    @Override
    public final void configureHeader(Context context, DzhHeader.HeaderConfig headerConfig) {
        String str = this.title;
        headerConfig.style = 40;
        headerConfig.title = str;
        headerConfig.clickListener = this;
    }

    @Override
    public final void setHeader(DzhHeader dzhHeader) {
        // Replaces the stored header, which changeLookFace later uses.
        this.header = dzhHeader;
    }

    @Override
    protected void changeLookFace(ThemeColor mode) {
        // The header's look is reapplied after the base theme change so that it follows the new
        // ThemeColor.
        super.changeLookFace(mode);
        this.header.applyLookFace();
    }
}
