/*
 * Shows one stock's chart screen. onCreateView wires the toolbar buttons and shows the stock held
 * in stockVo. requestQuote runs again on each resume and on refresh, sending two batch quote
 * requests. handleResponse applies their replies to the title, the details text and the minute
 * chart while they still concern the current stock. The toolbar opens popups: a trade menu whose
 * quick buy completes through onPass after the suitability check, and an overflow menu whose
 * listener classes call back into handleFirstMenuItem and the other handle methods.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.BatchResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.QuoteRequest;
import com.android.dazhihui.request.RequestPool;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessController;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.market.MarketBaseFragment;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupStockManage;
import com.android.dazhihui.ui.widget.stockchart.FastDealsView;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderTitleView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * A stock's chart: its quote (packet 2955) and minute chart (packet 2957) from the quote server,
 * the minute chart or the details (MORE), the broker queue of a Hong Kong stock, and an overflow
 * menu: self stock on/off, the stock's groups, refresh, the stock's pages, the look, close.
 */
public class StockChartFragment extends BaseFragment implements View.OnClickListener, AppropriatenessController.TradeStatusListener {
    /**
     * Both the request type and the reply type of the minute chart; handleResponse tells the two
     * replies apart by this value and MarketBaseFragment.STOCK_LIST.
     */
    public static final int MIN_CHART = 2957;

    /**
     * The chart's kind; getCategory maps a stock to it, and only STOCKH shows the broker queue
     * button.
     */
    public enum StockCategory {
        STOCK, INDEX, STOCKH, OTHERS
    }

    /**
     * The stock shown; while it is null, showStock and requestQuote do nothing.
     */
    public StockVo stockVo;
    /**
     * The popup opened last; each menu opening replaces it.
     */
    public PopupWindow popupWindow;
    public StockChartContainer stockChartContainer;
    /** The quick-order panel and the mask behind it. */
    public FastDealsView fastDealsView;
    public View dealMaskView;
    private StockChartHeaderTitleView titleView;
    private View rootView;

    /** Opens the chart screen of a stock. */
    public static void open(Context context, StockVo stock) {
        Intent intent = new Intent(context, StockChartScreen.class);
        intent.putExtra("code", stock.getCode());
        intent.putExtra("name", stock.getName());
        intent.putExtra("type", stock.getType());
        intent.putExtra("market", stock.getMarketType());
        context.startActivity(intent);
    }

    /**
     * Extras without a code leave the current stockVo as it was; type and market read as 0 when
     * absent.
     */
    public void setInitialExtras(Bundle extras) {
        if (extras != null && extras.getString("code") != null) {
            stockVo = new StockVo(extras.getString("code"), extras.getString("name"), extras.getInt("type"), extras.getInt("market"));
        }
    }

    /** Shows another stock. */
    public void updateExtras(Bundle extras) {
        setInitialExtras(extras);
        // Before onCreateView there is no view to fill; onCreateView calls showStock itself once
        // it has inflated the layout.
        if (rootView != null) {
            showStock();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stock_chart_fragment, container, false);
        titleView = (StockChartHeaderTitleView) rootView.findViewById(R.id.stock_info);
        stockChartContainer = (StockChartContainer) rootView.findViewById(R.id.chart_container);
        dealMaskView = rootView.findViewById(R.id.deal_mask);
        // All six toolbar buttons go to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.chart_min, R.id.chart_more, R.id.chart_queue, R.id.chart_trade, R.id.chart_menu, R.id.remind_add}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        showStock();
        applyTheme(currentTheme);
        return rootView;
    }

    private void showStock() {
        if (stockVo == null) {
            return;
        }
        titleView.setStockInfo(stockVo.getName(), stockVo.getCode());
        showCategory();
        requestQuote();
    }

    /** The chart's kind, the broker queue button of a Hong Kong stock, the self-stock reminder. */
    private void showCategory() {
        stockChartContainer.setStockType(getCategory(stockVo));
        rootView.findViewById(R.id.chart_queue).setVisibility(getCategory(stockVo) == StockCategory.STOCKH ? View.VISIBLE : View.GONE);
        // The button that adds the stock shows only while it is not a self stock;
        // handleFirstMenuItem calls this again after a toggle to update it.
        rootView.findViewById(R.id.remind_add).setVisibility(
                SelfSelectedStockManager.getInstance().contains(stockVo.getCode()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The index type is checked first, so an index is INDEX in any market. Otherwise market
     * MARKET_HK gives STOCKH, markets numbered above it give OTHERS, and those below give STOCK.
     */
    static StockCategory getCategory(StockVo stock) {
        if (stock.getType() == StockVo.TYPE_INDEX) {
            return StockCategory.INDEX;
        }
        if (stock.getMarketType() == StockVo.MARKET_HK) {
            return StockCategory.STOCKH;
        }
        return stock.getMarketType() > StockVo.MARKET_HK ? StockCategory.OTHERS : StockCategory.STOCK;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen comes back, so the quote is current again after another
        // screen.
        requestQuote();
    }

    /** Asks for the quote and the minute chart again. */
    void requestQuote() {
        if (stockVo == null || getActivity() == null) {
            return;
        }
        // Both requests are stored in the shared RequestPool, each overwriting the one from the
        // previous call.
        RequestPool pool = RequestPool.getInstance();
        pool.detailRequest = send(MarketBaseFragment.STOCK_LIST);
        pool.minChartRequest = send(MIN_CHART);
    }

    /**
     * Wraps one quote request of the given type for the current code in a batch, registers this
     * fragment for its reply, sends it and returns it.
     */
    private BaseRequest send(int type) {
        BatchRequest request = new BatchRequest(new QuoteRequest[]{new QuoteRequest(type).setCode(stockVo.getCode())});
        registRequestListener(request);
        sendRequest(request);
        return request;
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Anything other than a batch reply, or any reply arriving while no stock is set, is
        // ignored.
        if (!(response instanceof BatchResponse) || stockVo == null) {
            return;
        }
        BatchResponse.BatchResponseItem item = ((BatchResponse) response).item;
        PacketReader reader = new PacketReader(item.data);
        // A quote reply starts with a short row count; with at least one row the first stock is
        // read, while a count of 0 leaves the screen as it was.
        if (item.type == MarketBaseFragment.STOCK_LIST && reader.readShort() > 0) {
            StockVo quote = StockVo.read(reader);
            // Comparing codes drops a reply for a stock shown before the last updateExtras.
            if (quote.getCode().equals(stockVo.getCode())) {
                stockVo = quote;
                titleView.setStockInfo(quote.getName(), quote.getCode());
                showCategory();
                // The price uses the first color when it is at or above the previous close, e.g.
                // 10.00 against 10.00, and the second color below it.
                titleView.setPrice(quote.format(quote.price) + "  " + quote.getChangePercent(),
                        quote.price >= quote.prevClose ? 0xffe0352b : 0xff20a060);
                stockChartContainer.setDetails("最新 " + quote.format(quote.price) + "\n昨收 " + quote.format(quote.prevClose)
                        + "\n成交量 " + quote.volume + "手\nDDX " + StockVo.formatScaled(quote.ddx, 3)
                        + "\n主力净流入 " + quote.inflow + "万");
            }
        } else if (item.type == MIN_CHART && reader.readString().equals(stockVo.getCode())) {
            // A minute chart reply reads as the code string already matched above, then one
            // skipped byte, the previous close as an int, a short count and that many int prices.
            reader.readByte();
            int prevClose = reader.readInt();
            // A negative count is read as no prices; a count of 3 reads three ints into prices[0]
            // to prices[2].
            int[] prices = new int[Math.max(0, reader.readShort())];
            for (int i = 0; i < prices.length; i++) {
                prices[i] = reader.readInt();
            }
            stockChartContainer.setMinChart(prices, prevClose);
        }
        reader.close();
    }

    @Override
    public void onClick(View v) {
        // The queue button is visible only for Hong Kong stocks; the trade, menu and reminder
        // buttons do nothing while no stock is shown.
        int id = v.getId();
        if (id == R.id.chart_min) {
            stockChartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
        } else if (id == R.id.chart_more) {
            stockChartContainer.switchTo(StockChartContainer.SwitchType.MORE);
        } else if (id == R.id.chart_queue) {
            Intent intent = new Intent(getActivity(), HKQueueListScreen.class);
            intent.putExtra("code", stockVo.getCode());
            intent.putExtra("name", stockVo.getName());
            startActivity(intent);
        } else if (id == R.id.chart_trade && stockVo != null) {
            showTradeMenu(v);
        } else if (id == R.id.chart_menu && stockVo != null) {
            showMenu(v);
        } else if (id == R.id.remind_add && stockVo != null) {
            handleFirstMenuItem();
        }
    }

    /**
     * The trade menu: its rows follow SubMenuItemClickListener's positions for an ordinary login
     * (buy, sell, cancel), and the quick order panel below them sends at once (DealOrderClickListener).
     */
    private void showTradeMenu(View anchor) {
        // A credit login (logged in with tradeType 1) lists seven rows and anything else lists
        // three; the row positions must match what SubMenuItemClickListener expects.
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.stock_chart_trade, null);
        ListView list = (ListView) content.findViewById(R.id.chart_trade_list);
        // a credit login's rows lead to screen codes 3, 17, 4, 18, 6, 7, 5 (SubMenuItemClickListener)
        String[] rows = TradeData.isLoggedIn() && TradeData.tradeType == 1
                ? new String[]{"担保品买入", "买券还券", "担保品卖出", "卖券还款", "融资买入", "融券卖出", "撤单"}
                : new String[]{"买入", "卖出", "撤单"};
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new SubMenuItemClickListener(this));
        fastDealsView = (FastDealsView) content.findViewById(R.id.fast_deals);
        // Both quick buttons share one listener class and differ only by the side they pass.
        content.findViewById(R.id.fast_buy).setOnClickListener(new DealOrderClickListener(this, FastDealsView.DealSide.Buyer));
        content.findViewById(R.id.fast_sell).setOnClickListener(new DealOrderClickListener(this, FastDealsView.DealSide.Seller));
        // The mask and the frozen tab switch stay until the popup is dismissed, when the dismiss
        // listener below undoes both.
        dealMaskView.setVisibility(View.VISIBLE);
        // the minute chart's tab stays put while the quick order is open
        stockChartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(false);
        // The last argument makes the popup focusable, so it takes key input such as back, which
        // dismisses it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dealMaskView.setVisibility(View.GONE);
                stockChartContainer.getMinChartContainer().getDetailSwitchView().setEnableChange(true);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    /** The overflow menu; its rows follow MenuItemClickListener's positions. */
    private void showMenu(View anchor) {
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.stock_chart_menu, null);
        ListView list = (ListView) content.findViewById(R.id.chart_menu_list);
        // Rows are added in the order MenuItemClickListener counts them; the F10 row appears only
        // when Functions.hasInfoPage allows it, so without it every later row sits one position
        // earlier.
        List<String> labels = new ArrayList<>();
        labels.add(SelfSelectedStockManager.getInstance().contains(stockVo.getCode()) ? "删除自选" : "加入自选");
        labels.add("所属分组");
        labels.add("刷新");
        if (Functions.hasInfoPage(stockVo.getType(), stockVo.getMarketType())) {
            labels.add("F10资料");
        }
        labels.add("个股页");
        // The label names the look that would be switched to: 日间模式 while the theme is BLACK, else
        // 夜间模式.
        labels.add(currentTheme == ThemeColor.BLACK ? "日间模式" : "夜间模式");
        labels.add("关闭");
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new MenuItemClickListener(this));
        content.findViewById(R.id.chart_menu_cancel).setOnClickListener(new CloseClickListener(this));
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new DismissListener(this));
        popupWindow.showAsDropDown(anchor);
    }

    /** Puts the stock into the self stocks, or takes it out. */
    void handleFirstMenuItem() {
        SelfSelectedStockManager stocks = SelfSelectedStockManager.getInstance();
        // The toggle comes first so that showCategory and the toast both read the new state.
        stocks.toggle(stockVo.getCode());
        showCategory();
        Toast.makeText(getActivity(), stocks.contains(stockVo.getCode()) ? "已加入自选" : "已删除自选", Toast.LENGTH_SHORT).show();
    }

    /** The stock's self-stock groups. */
    void handleSecondMenuItem() {
        Intent intent = new Intent(getActivity(), SelfGroupStockManage.class);
        intent.putExtra("code", stockVo.getCode());
        intent.putExtra("name", stockVo.getName());
        startActivity(intent);
    }

    void handleThirdMenuItem() {
        // Refresh just resends both quote requests; their replies update the screen through
        // handleResponse.
        requestQuote();
    }

    void handleLastMenuItem() {
        // Close ends the whole host activity, not only this fragment.
        getActivity().finish();
    }

    @Override
    public void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        // applyTheme can run before onCreateView, which then applies the current theme itself.
        if (rootView != null) {
            MarketBaseFragment.paintBackground(rootView, theme);
        }
    }

    @Override
    public void showMessage(String message) {
        // A null message shows nothing, and so does a fragment no longer attached to an activity.
        if (message != null && getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The suitability check of a quick buy passed: the order is sent with its pass code and the panel closes. */
    @Override
    public void onPass(String batchNo) {
        if (stockVo == null) {
            return;
        }
        // The order takes the panel's price and count, the stock code without its first two
        // characters (an eight-character code gives its last six) and the check's batchNo.
        OfflineCapitalManager.getInstance().submitOrder(fastDealsView.getDealPrice(), fastDealsView.getDealCount(), 0,
                stockVo.getCode().substring(2), batchNo);
        // Resetting clears the panel's entry for the next order before the panel and the mask are
        // hidden.
        fastDealsView.reset();
        fastDealsView.setVisibility(View.GONE);
        dealMaskView.setVisibility(View.GONE);
    }

    @Override
    public void onClose() {
    }
}
