/*
 * Hosts the HK-Connect menu and its pages in one screen: an entry list above a frame where query
 * pages are swapped in on the back stack, while buy and sell start GgtEntrust. The list hides
 * whenever the back stack holds a page and shows again when it empties. init also fills the static
 * shMenu and szMenu from the login's accounts. When the chosen market has none, init chains the
 * opening tips one dialog at a time, and the last confirm starts RiskEvaluationNew.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.MenuAdapter;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.TitledScreen;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The 沪港通 menu: its entries (res/values/others.xml) open the HK-Connect buy or sell screen
 * (GgtEntrust), or the capital page or a query list of the menu's market (the "sh_sz_type" extra:
 * 0 Shanghai, 1 Shenzhen) in this screen; back returns to the menu. For an account without an
 * HK-Connect holder account of that market it starts the opening: the first tips, then the
 * HK-Connect knowledge test (RiskEvaluationNew type 3 with "isggtopen"), whose answer leads on as
 * that screen goes.
 */
public class GgtTradeMenu extends TitledScreen {
    /** The menu while it is open, for the tips of an account opening it started. */
    public static Context context;
    /** Which of the opening's tip groups (TIP_JSON key dialogKey) comes next. */
    public static int dialogIndex;
    /**
     * Set to OPENING_KEY when init starts the opening; passed with dialogIndex to
     * TradeData.getDialogStrings.
     */
    public static String dialogKey;
    /** The HK-Connect holder accounts of Shanghai (market 17) and Shenzhen (21): rows {market, account}. */
    public static String[][] shMenu;
    /**
     * loadMenus replaces both arrays with new ones on every call, and they are empty rather than
     * null after it runs.
     */
    public static String[][] szMenu;
    /** The opening's tips: TIP_JSON key 12186 (the test's code), the first before the test, the next after it. */
    static final String OPENING_KEY = "12186";
    /**
     * init sets dialogIndex to this value when it starts the opening.
     */
    static final int FIRST_TIPS = 13;

    private int shSzType;
    private ListView menu;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The screen is kept in a static field, so it stays set after this screen closes until
        // another menu replaces it.
        context = this;
        shSzType = getIntent().getIntExtra("sh_sz_type", 0);
        // Must run before the account check at the end of init, which reads the arrays this call
        // fills.
        loadMenus();
        LinearLayout page = titledPage();
        final String[] items = getResources().getStringArray(R.array.GgtTradeMenu);
        // GgtTradeMenuPages needs one int per entry of GgtTradeMenu, or a tap past its end throws;
        // open reads negative values as buy or sell, 0 as the capital page and anything else as a
        // query category.
        final int[] pages = getResources().getIntArray(R.array.GgtTradeMenuPages);
        menu = new ListView(this);
        menu.setId(R.id.listview);
        menu.setAdapter(new MenuAdapter(this, items));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(pages[position], items[position]);
            }
        });
        page.addView(menu);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.ggt_page);
        // Height 0 with weight 1 gives the frame whatever space the list leaves, which is the
        // whole page while the list is GONE.
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With no page on the back stack the list shows, and any pushed page hides it, so
                // backing out of a page brings the menu back.
                menu.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        // For Shenzhen (1) the Shenzhen accounts are checked, otherwise Shanghai; an empty list
        // starts the opening.
        if ((shSzType == 1 ? szMenu : shMenu).length == 0) {
            dialogKey = OPENING_KEY;
            dialogIndex = FIRST_TIPS;
            // When getDialogStrings returns null, showTip shows nothing and the opening does not
            // start.
            showTip(TradeData.getDialogStrings(dialogKey, dialogIndex), 0);
        }
    }

    /** Tip i of the opening's first tips; the last one's confirm opens the knowledge test. */
    private void showTip(final String[] tips, final int index) {
        if (tips == null) {
            return;
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示信息");
        dialog.contentText = tips[index];
        dialog.setConfirmButton("确定", new BaseDialog.ClickListener() {
            @Override
            public void onListener() {
                // Each confirm shows the next tip. For example, three tips take three confirms,
                // and the third one starts the test.
                if (index < tips.length - 1) {
                    showTip(tips, index + 1);
                    return;
                }
                Bundle extras = new Bundle();
                extras.putInt("type", 3);
                extras.putBoolean("isggtopen", true);
                startActivity(RiskEvaluationNew.class, extras);
            }
        });
        dialog.setCancelButton("取消", null);
        // Only the confirm button carries the chain on to the next tip and finally to the test.
        dialog.setCancelable(false);
        dialog.showDialog(this);
    }

    @Override
    protected String screenTitle() {
        return "沪港通";
    }

    /** Shows an entry's page: -1/-2 the buy/sell screen, category 0 the capital and holdings, any other that query list. */
    private void open(int category, String title) {
        // The category maps to the trade type by -1 - category: buy (-1) gives type 0 and sell
        // (-2) gives type 1.
        if (category < 0) {
            Bundle extras = new Bundle();
            extras.putInt("type", -1 - category);
            extras.putInt("sh_sz_type", shSzType);
            startActivity(GgtEntrust.class, extras);
            return;
        }
        Bundle args = new Bundle();
        args.putInt("sh_sz_type", shSzType);
        args.putInt("category", category);
        args.putString("title", title);
        // Both kinds of page get the market, the category and the entry title as arguments.
        Fragment page = category == 0 ? new CaptialHoldingFragment() : new GgtQueryFragment();
        page.setArguments(args);
        // replace with addToBackStack lets back pop the page, which the back stack listener turns
        // into showing the menu again.
        getSupportFragmentManager().beginTransaction().replace(R.id.ggt_page, page).addToBackStack(null).commit();
    }

    /** Reads the HK-Connect holder accounts of the trade login into shMenu and szMenu. */
    public static void loadMenus() {
        List<String[]> sh = new ArrayList<>();
        List<String[]> sz = new ArrayList<>();
        // Each account row is read as {market, account} at indexes 0 and 1, and markets other than
        // 17 and 21 are skipped.
        for (String[] account : TradeData.accounts) {
            if ("17".equals(account[0])) {
                sh.add(new String[]{account[0], account[1]});
            } else if ("21".equals(account[0])) {
                sz.add(new String[]{account[0], account[1]});
            }
        }
        // new String[0][] only gives toArray its type; the result holds the rows collected.
        shMenu = sh.toArray(new String[0][]);
        szMenu = sz.toArray(new String[0][]);
    }
}
