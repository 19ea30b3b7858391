/*
 * A two-item titled menu that is its own item listener. Both items open the fund screen with
 * "menu" set to 理财, differing only in "type".
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.screen.TitledScreen;

/** The 券商理财 menu: the wealth products' subscription and purchase, the trade menu's 理财 entry. */
public class OtcMenu extends TitledScreen implements AdapterView.OnItemClickListener {
    @Override
    protected void init(Bundle savedInstanceState) {
        // The order of these labels fixes the positions onItemClick maps: position 0 sends type 2,
        // position 1 sends type 1.
        setTitledMenu(new String[]{"理财认购", "理财申购"}, this);
    }

    @Override
    protected String screenTitle() {
        return "券商理财";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "type" is the wealth order's kind (2 认购, 1 申购), as the fund menu passes it.
        startActivity(new Intent(this, FundActivity.class).putExtra("menu", "理财").putExtra("type", position == 0 ? 2 : 1));
    }
}
