/*
 * Shows one entry of the trade menu as a tabbed pager, with the entry chosen by name from the
 * "menu" extra. init uses MenuManager's cached trade menu when there is one. Otherwise it fetches
 * the menu from its URL, and handleResponse stores the text in MenuManager before showMenu looks
 * the entry up. The back key goes first to the visible DelegateBaseFragment inside the pager, and
 * the header's back button closes the screen.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.stock.TradeLiCaiFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The fund screen: an entry of the trade menu (the "menu" extra; the 基金 entry by default) with
 * its tabs (TradeLiCaiFragment). The trade menu comes from the web server the first time.
 */
public class FundActivity extends DelegateBaseActivity implements DzhHeader.HeaderClickListener, DzhHeader.HeaderBindListener {
    private PhoneNumberRequest menuRequest;
    private String menuName;

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra falls back to 基金, and this name is also the header title.
        menuName = getIntent().getStringExtra("menu") == null ? "基金" : getIntent().getStringExtra("menu");
        setContentView(R.layout.fund_activity);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).setup(this, this);
        // With a cached menu no request is sent, and the pager is shown at once.
        if (MenuManager.getInstance().getTradeMenu() != null) {
            showMenu();
            return;
        }
        menuRequest = new PhoneNumberRequest();
        menuRequest.url = MenuManager.getInstance().getMenuUrl();
        // The screen listens to its own request, and handleResponse tells it apart from others by
        // identity with menuRequest.
        registRequestListener(menuRequest);
        sendRequest(menuRequest, true);
    }

    /** Shows the tabs of the trade menu's entry of this screen. */
    private void showMenu() {
        List<MenuConfigVo.FirstMenuItem> menu = MenuManager.getInstance().getTradeMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menuName.equals(menu.get(i).name)) {
                Bundle arguments = new Bundle();
                // The pager is given the entry's index in the menu list, not its name.
                arguments.putInt("FirstMenuItem", i);
                TradeLiCaiFragment pager = new TradeLiCaiFragment();
                pager.setArguments(arguments);
                // Only the first entry with a matching name is shown.
                getSupportFragmentManager().beginTransaction().replace(R.id.fund_pager_frame, pager).commitNow();
                return;
            }
        }
        // When no entry matches, including when the menu is missing, the user is told the business
        // is not available.
        promptTrade("暂无" + menuName + "业务");
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // super runs first, so the loading dialog closes for every response.
        super.handleResponse(request, response);
        if (request == menuRequest) {
            // The reply is cached as UTF-8 text, so later visits find a menu and skip the request.
            MenuManager.getInstance().setTradeMenu(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8));
            showMenu();
        }
    }

    /** The page in front (a fund form with its keypad open, say) takes the back key first. */
    @Override
    public void onBackPressed() {
        Fragment pager = getSupportFragmentManager().findFragmentById(R.id.fund_pager_frame);
        // The pager's child pages are searched; with no pager the loop runs over an empty list and
        // the key goes to the activity.
        for (Fragment page : pager == null ? new ArrayList<Fragment>() : pager.getChildFragmentManager().getFragments()) {
            // getUserVisibleHint picks the tab currently shown, and only the first such trade page
            // gets the key.
            if (page instanceof DelegateBaseFragment && page.getUserVisibleHint()) {
                ((DelegateBaseFragment) page).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onHeaderClick(View view) {
        // Every header click returns true, and only the back tag closes the screen.
        if (((Integer) view.getTag()) == DzhHeader.BACK) {
            finish();
        }
        return true;
    }

    @Override
    public void configureHeader(Context context, DzhHeader.HeaderConfig config) {
        config.title = menuName;
    }

    @Override
    public void setHeader(DzhHeader header) {
    }
}
