/*
 * Displays a list of strategy entries passed in through the launching intent, and opens the robot
 * screen for entries of type 1. init reads the title text and the serialized list from the extras,
 * sets up the header with this activity as its listeners, and attaches an inner adapter that reads
 * the activity's list directly. Each row shows an icon chosen by its position, its title and
 * explanation, and gets a click handler that passes the entry's title under name_Mark, the same
 * key this screen reads for its own title.
 */
package com.android.dazhihui.ui.strategy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.strategy.model.StrategyItem;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

public class StrategyMenu extends BaseActivity
        implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {

    private DzhHeader header;
    private ListView listView;
    private String markName;
    private ArrayList<StrategyItem> strategies;

    @SuppressWarnings("unchecked")
    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.strategy_menu_layout);
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, markName and strategies both stay null, so the title is null and the
        // adapter reports zero rows.
        if (bundle != null) {
            // A missing name falls back to an empty title.
            this.markName = bundle.getString("name_Mark", "");
            // The extra must be an ArrayList or this cast throws; the element type is checked only
            // when rows read their items.
            this.strategies =
                    (ArrayList<StrategyItem>) bundle.getSerializable("list");
        }
        this.header = (DzhHeader) this.findViewById(R.id.dzhHeader);
        this.listView = (ListView) this.findViewById(R.id.listview);
        this.header.setup(this, this);
        this.header.setThemeColor(ThemeColor.WHITE);
        this.listView.setAdapter(new StrategyMenuAdapter());
    }

    public boolean onHeaderClick(View view) {
        // Tag 0 closes the screen. The method returns false for every tag, whereas
        // HeaderBackListener returns true.
        if (((Integer) view.getTag()).intValue() == 0) this.finish();
        return false;
    }

    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        // Style 40 is passed to DzhHeader unchanged, and the title is the markName read in init.
        config.style = 40;
        config.title = this.markName;
        config.clickListener = this;
    }

    @Override
    public void setHeader(DzhHeader h) {
        this.header = h;
    }

    final class StrategyMenuAdapter extends BaseAdapter {
        ItemViewHolder holder;

        public StrategyMenuAdapter() {
        }

        public final int getCount() {
            // A null list counts as zero rows, which also keeps getView from being reached.
            return StrategyMenu.this.strategies != null ? StrategyMenu.this.strategies.size() : 0;
        }

        public final Object getItem(int position) {
            // Returns null instead of throwing when no list was passed.
            return StrategyMenu.this.strategies != null ? StrategyMenu.this.strategies.get(position) : null;
        }

        public final long getItemId(int position) {
            return (long) position;
        }

        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            // A new row is inflated once and its three views are cached in a holder stored as the
            // view's tag; recycled rows reuse that tag. The holder field only holds the holder of
            // the row being bound.
            if (convertView == null) {
                this.holder = new ItemViewHolder();
                convertView = LayoutInflater.from(StrategyMenu.this)
                        .inflate(R.layout.strategy_menu_item, null);
                this.holder.icon = (ImageView) convertView
                        .findViewById(R.id.icon_iv);
                this.holder.title = (TextView) convertView
                        .findViewById(R.id.title_tv);
                this.holder.explain = (TextView) convertView
                        .findViewById(R.id.explain_tv);
                convertView.setTag(this.holder);
            } else {
                this.holder = (ItemViewHolder) convertView.getTag();
            }
            // Unlike getItem, this reads the list without a null check, relying on getCount
            // returning 0 for a null list.
            final StrategyItem item = (StrategyItem) StrategyMenu.this.strategies
                    .get(position);
            // Only positions 0 to 2 have icons; from position 3 on, resId stays -1,
            // setImageResource is skipped and the ImageView is left as it was.
            int resId = -1;
            switch (position) {
                case 0:
                    resId = R.drawable.strategy_menu_0;
                    break;
                case 1:
                    resId = R.drawable.strategy_menu_1;
                    break;
                case 2:
                    resId = R.drawable.strategy_menu_2;
                    break;
                default:
                    break;
            }
            if (resId != -1) this.holder.icon.setImageResource(resId);
            this.holder.title.setText(item.title);
            this.holder.explain.setText(item.explain);
            // A new listener is set on each bind and replaces the one from any earlier use of this
            // view, so it always refers to the item at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Only type 1 opens NewRobotMain, and clicks on other types do nothing; type
                    // must not be null or equals throws.
                    if (item.type.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_Mark", item.title);
                        StrategyMenu.this.startActivity(NewRobotMain.class, bundle);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a row's icon, title and explanation views so they are looked up only when the row
         * is first inflated.
         */
        final class ItemViewHolder {
            ImageView icon;
            TextView title;
            TextView explain;

            ItemViewHolder() {
            }
        }
    }
}
