/*
 * Base for screens built in code under a title text, taken from the Intent's "title" extra or else
 * from screenTitle(). titledPage builds the vertical page that subclasses add their views to.
 * setTitledMenu puts a menu list under that title, and the static titledPage serves screens that
 * have another base.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;

/** A screen that so far shows only its title: the "title" extra, else screenTitle(). */
public abstract class TitledScreen extends BaseActivity {
    protected abstract String screenTitle();

    @Override
    protected void init(Bundle savedInstanceState) {
        // By default the screen is just the titled page; subclasses override init to add their
        // content.
        setContentView(titledPage());
    }

    /** A vertical page with the screen's title at its top, for a screen to add its views to. */
    protected LinearLayout titledPage() {
        String title = getIntent().getStringExtra("title");
        return titledPage(this, title != null ? title : screenTitle());
    }

    /** The titled page of a screen that can't be a TitledScreen (it has another base). */
    public static LinearLayout titledPage(Context context, CharSequence title) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setPadding(32, 32, 32, 32);
        text.setTextSize(18);
        text.setText(title);
        page.addView(text);
        return page;
    }

    /** The titled page over a menu list (R.id.lv) of the items, whose taps go to the listener. */
    protected void setTitledMenu(String[] items, AdapterView.OnItemClickListener listener) {
        LinearLayout page = titledPage();
        // Inflated against page with attach set to false so it gets page's layout parameters, then
        // added by hand.
        page.addView(getLayoutInflater().inflate(R.layout.trade_more_layout, page, false));
        setContentView(page);
        // Looked up only after setContentView, since R.id.lv lives in the inflated menu layout.
        ListView list = (ListView) findViewById(R.id.lv);
        list.setAdapter(new MenuAdapter(this, items));
        list.setOnItemClickListener(listener);
    }
}
