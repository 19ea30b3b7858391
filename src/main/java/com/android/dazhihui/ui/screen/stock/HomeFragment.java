/*
 * Fetches the web server's home.json when its view is built, then fills the notice, one button per
 * wealth product and a queue of unread pop-ups on the main thread. refresh() shows the queue's
 * head as a Dialog, but only when no other pop-up is showing. The dialog's listeners get the
 * pop-up and its link fields, and openLink, reached through access$6300, opens that link by its
 * type. The phone-state prompt is checked on each view build but shown once ever, and onResume
 * opens a product page left waiting for the trade login.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.action.ActionDispatcher;
import com.android.dazhihui.ui.delegate.action.ActionRequest;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.model.stock.FinancialProducts;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.strategy.StrategyMenu;
import com.android.dazhihui.ui.strategy.model.StrategyItem;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.adv.AdvertCache;
import com.android.dazhihui.util.BrowserLauncher;
import com.android.dazhihui.util.SharedPrefs;
import com.android.dazhihui.util.ValueFetcher;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The root page of the 首页 tab: the home content of the web server's home.json (a notice, the
 * wealth products, and pop-ups shown one at a time, each once); a pop-up's link opens a page, a
 * chart, a strategy list, an image or the self-stock lists. The first time, it asks for the phone
 * state permission.
 */
public class HomeFragment extends BaseFragment {
    /** The pop-ups still to show, first first. */
    final List<JSONObject> dialogQueue = new ArrayList<>();
    /**
     * Runs on the main looper, so showHome's view changes happen on the UI thread; only messages
     * whose what is 3, with the home.json body as obj, are acted on.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                showHome((String) msg.obj);
            }
        }
    };
    private View rootView;
    private TextView noticeText;
    private LinearLayout productList;
    /**
     * The pop-up dialog last shown; refresh() checks it so that only one pop-up is up at a time.
     */
    private Dialog shownDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        noticeText = (TextView) rootView.findViewById(R.id.home_notice);
        productList = (LinearLayout) rootView.findViewById(R.id.home_products);
        applyTheme(currentTheme);
        // The view fields above are set before the fetch, because its answer reaches showHome,
        // which writes to them.
        ValueFetcher.fetch(AppSettings.getInstance().httpServer + "/home.json", new HomeFragmentStringCallback(this));
        askPhoneState();
        return rootView;
    }

    private void askPhoneState() {
        SharedPrefs prefs = SharedPrefs.getInstance(getActivity());
        if (prefs.getBoolean("PHONE_STATE_ASKED", false) || ContextCompat.checkSelfPermission(getActivity(),
                "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The flag is saved before the dialog shows, so the prompt appears only once even if the
        // user cancels.
        prefs.putBoolean("PHONE_STATE_ASKED", true);
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.contentText = "为保障您的账户安全，需要获取手机状态权限以识别设备";
        dialog.setConfirmButton(getString(R.string.confirm), new HomeFragmentPermissionListener(this));
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.showDialog(getActivity());
    }

    /** A wealth product's detail asked for before the trade login opens once the login is made. */
    @Override
    public void onResume() {
        super.onResume();
        if (TradeData.isLoggedIn() && TradeData.pendingUrl != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", TradeData.pendingUrl);
            // Cleared before the page starts, so coming back to this tab doesn't open it again.
            TradeData.pendingUrl = null;
            startActivity(ActionDispatcher.createIntent(new ActionRequest(getActivity(), bundle, 0, ActionDispatcher.PAGE)));
        }
    }

    private void showHome(String body) {
        // The answer may arrive after the fragment has left its activity; with no activity there
        // is nothing to fill.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject home = new JSONObject(body);
            noticeText.setText(home.optString("notice"));
            // Cleared first so a later answer replaces the product buttons instead of adding to
            // them.
            productList.removeAllViews();
            // Gson reads the same body again for its product list; a missing list adds no buttons.
            FinancialProducts products = new Gson().fromJson(body, FinancialProducts.class);
            if (products.products != null) {
                for (FinancialProducts.ProductItem item : products.products) {
                    Button row = new Button(getActivity());
                    row.setText(item.getName() + "  " + item.getRate());
                    row.setOnClickListener(new FinancialProductClickListener(this, item));
                    productList.addView(row);
                }
            }
            JSONArray popups = home.optJSONArray("popups");
            // The queue is rebuilt from this answer, keeping only pop-ups whose id is not yet
            // read: with pop-ups a and b where a was shown before, the queue becomes [b].
            dialogQueue.clear();
            for (int i = 0; popups != null && i < popups.length(); i++) {
                if (!AdvertCache.isRead(1, "home_popup:" + popups.getJSONObject(i).optString("id"))) {
                    dialogQueue.add(popups.getJSONObject(i));
                }
            }
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows the next pop-up of the queue, if none is shown. */
    void refresh() {
        // Nothing new is shown while a pop-up is up, when the queue is empty, or when the fragment
        // is detached; get(0) below leaves the queue as it is, and the close and open listeners
        // receive the pop-up itself.
        if ((shownDialog != null && shownDialog.isShowing()) || dialogQueue.isEmpty() || getActivity() == null) {
            return;
        }
        JSONObject popup = dialogQueue.get(0);
        // Marked read as soon as it is shown, so a later home.json answer, which skips read ids,
        // won't queue it again.
        AdvertCache.markRead("home_popup:" + popup.optString("id"));
        Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(popup.optString("title"));
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.home_popup, null);
        ((TextView) content.findViewById(R.id.popup_content)).setText(popup.optString("content"));
        content.findViewById(R.id.popup_close).setOnClickListener(new DismissAndRefreshClickListener(this, popup, dialog));
        View open = content.findViewById(R.id.popup_open);
        JSONArray list = popup.optJSONArray("list");
        // The link fields are copied out now; a missing list is passed as "[]", so openLink's
        // parse of it gives no items.
        open.setOnClickListener(new DismissAndReloadClickListener(this, popup, dialog, popup.optInt("type"),
                popup.optString("url"), popup.optString("title"), popup.optString("code"), popup.optString("name"),
                popup.optString("param"), list == null ? "[]" : list.toString()));
        // Only typed pop-ups (type above 0) show the open button; optInt gives 0 when type is
        // missing.
        open.setVisibility(popup.optInt("type") > 0 ? View.VISIBLE : View.GONE);
        dialog.setContentView(content);
        dialog.show();
        shownDialog = dialog;
    }

    /**
     * A static route to the private openLink for code outside this class, passing the same
     * arguments.
     */
    static void access$6300(HomeFragment fragment, int type, String url, String title, String code, String name,
                            String param, String list) {
        fragment.openLink(type, url, title, code, name, param, list);
    }

    /**
     * Opens a pop-up's link by its type: 1 a web page, 2 a stock's chart, 3 a strategy list (of the
     * list's entries), 4 an image, 5 the self-stock lists (param: the list's mode).
     */
    private void openLink(int type, String url, String title, String code, String name, String param, String list) {
        switch (type) {
            case 1:
                BrowserLauncher.open(getActivity(), url, title);
                break;
            case 2:
                StockChartFragment.open(getActivity(), new StockVo(code, name, StockVo.TYPE_STOCK, 0));
                break;
            case 3:
                // Each list entry's title, explain and type become one StrategyItem; on bad JSON,
                // the items read so far are still passed on.
                ArrayList<StrategyItem> items = new ArrayList<>();
                try {
                    JSONArray entries = new JSONArray(list);
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entry = entries.getJSONObject(i);
                        items.add(new StrategyItem(entry.optString("title"), entry.optString("explain"), entry.optString("type")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent strategies = new Intent(getActivity(), StrategyMenu.class);
                strategies.putExtra("name_Mark", title);
                strategies.putExtra("list", items);
                startActivity(strategies);
                break;
            case 4:
                ZoomImageScreen.start(getActivity(), url);
                break;
            case 5:
                // param is the list mode as a decimal string, so "2" opens the lists in mode 2.
                startActivity(new Intent(getActivity(), SelfStockMoreListScreen.class).putExtra("mode", Integer.parseInt(param)));
                break;
            // Type 0, and any type above 5, opens nothing.
            default:
                break;
        }
    }

    @Override
    public void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        // applyTheme can be called before onCreateView builds the views; in that case only the
        // base class takes the theme.
        if (rootView != null) {
            MarketBaseFragment.paintBackground(rootView, theme);
            // Light text on the black theme, dark text otherwise.
            noticeText.setTextColor(theme == ThemeColor.BLACK ? 0xffedf2f6 : 0xff222222);
        }
    }
}
