/*
 * Builds a list page of quotes. onCreateView stacks an optional header over a list, wrapped in a
 * pull-to-refresh layout when the list supports it, and refresh sends one batch request for the
 * page's list key. handleResponse takes only the answer to the latest request, replaces the shared
 * stocks list and redraws; the adapter and row clicks read that same list. A refresh fires when
 * the page is resumed while visible, becomes visible while resumed, is activated or is pulled;
 * subclasses change only the key, the value columns and the header.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.BatchResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.QuoteRequest;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ThemeColor;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.ui.widget.ItemsAdapter;
import com.android.dazhihui.ui.widget.SelfStockRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A market page: the quote server's list (packet 2955) of one market or of given codes, asked
 * again each time the page comes into view. A row opens the stock's chart. Pages differ in the list
 * they ask for (getListKey) and the two numbers a row shows (getColumn).
 */
public class MarketBaseFragment extends AdvertBaseFragment implements AdapterView.OnItemClickListener {
    /** The quote function of a stock list: parameter a market key or codes joined by ",". */
    public static final int STOCK_LIST = 2955;
    /**
     * The value columns getColumn can choose; values maps each one to the two strings a row shows.
     */
    public static final int COLUMN_PRICE = 0;
    public static final int COLUMN_DDE = 1;
    public static final int COLUMN_FLOW = 2;
    public static final int COLUMN_FINANCE = 3;

    /**
     * Arguments given through setBundle; getListKey reads them in place of getArguments whenever
     * they are set.
     */
    protected Bundle bundle;
    private int screenId;
    /**
     * The last list the server sent, in its order; the adapter and onItemClick both index it by
     * position.
     */
    protected final List<StockVo> stocks = new ArrayList<>();
    /**
     * The latest request sent; handleResponse drops answers to any earlier one.
     */
    private BatchRequest listRequest;
    /**
     * Null until onCreateView runs, so applyTheme skips painting before then.
     */
    private LinearLayout rootView;
    private final StockAdapter adapter = new StockAdapter();

    public void setScreenId(int id) {
        screenId = id;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Gives a new page its arguments, for the pages' newInstance. */
    public static <T extends MarketBaseFragment> T withArguments(T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    /** The list's key on the quote server: by default the page's "market_vo" name. */
    protected String getListKey() {
        // Example: if setBundle was never called, the fragment's arguments are read; with no
        // "market_vo" parcel the key is null and refresh empties the list.
        Bundle args = bundle != null ? bundle : getArguments();
        MarketVo vo = args == null ? null : (MarketVo) args.getParcelable("market_vo");
        return vo == null ? null : MarketManager.get().getListKey(vo);
    }

    protected int getColumn() {
        return COLUMN_PRICE;
    }

    /** The list key of the self stocks the self-stock pages show (the picked group's), or null. */
    protected String getSelfStockKey() {
        // Joining the codes "600000" and "000001" gives "600000,000001"; an empty selection gives
        // "", which becomes null, and refresh then clears the page.
        String codes = TextUtils.join(",", SelfGroupManager.Holder.getInstance().getSelectedCodes(getActivity()));
        return codes.isEmpty() ? null : codes;
    }

    /** The list; one that tells its scroll edges can be pulled down to refresh. */
    protected ListView createListView() {
        return new ListView(getActivity());
    }

    /** A view above the list, or null. */
    protected View createHeader(LayoutInflater inflater) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        View header = createHeader(inflater);
        if (header != null) {
            rootView.addView(header);
        }
        ListView listView = createListView();
        // With a view id, Android can save and restore the list's scroll state.
        listView.setId(R.id.stock_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        View list = listView;
        // Only a list implementing ScrollEdgeCallback is wrapped in the pull layout, and a pull
        // there calls refresh; any other list is added bare and refreshes only on lifecycle
        // events.
        if (listView instanceof SelfStockRefreshLayout.ScrollEdgeCallback) {
            SelfStockRefreshLayout pull = new SelfStockRefreshLayout(getActivity());
            pull.addView(listView);
            pull.setOnRefreshListener(new SelfStockRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            list = pull;
        }
        // -1 is MATCH_PARENT for both sides, so in the vertical layout the list fills whatever the
        // header leaves.
        rootView.addView(list, new LinearLayout.LayoutParams(-1, -1));
        // Painting happens here because an earlier applyTheme call found no rootView and did
        // nothing.
        applyTheme(currentTheme);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed. In a pager, onResume also runs for neighbouring pages that are
        // not shown, and setUserVisibleHint can arrive before the page is resumed. Each path
        // therefore asks only when the other condition also holds.
        if (getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        refresh();
    }

    /** Asks the quote server for the page's list again. */
    public void refresh() {
        String key = getListKey();
        if (key == null) {
            // With no key the old rows are dropped, so the page never keeps showing a list it can
            // no longer ask for.
            stocks.clear();
            adapter.notifyDataSetChanged();
        }
        // Without an activity nothing is sent, and any existing rows stay as they are.
        if (key == null || getActivity() == null) {
            return;
        }
        // Each call replaces listRequest, so only the newest answer is taken.
        listRequest = new BatchRequest(new QuoteRequest[]{new QuoteRequest(STOCK_LIST).setCode(key)});
        registRequestListener(listRequest);
        sendRequest(listRequest);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Drops stale answers, responses of other kinds and batch items of another function.
        if (request != listRequest || !(response instanceof BatchResponse)
                || ((BatchResponse) response).item.type != STOCK_LIST) {
            return;
        }
        PacketReader reader = new PacketReader(((BatchResponse) response).item.data);
        stocks.clear();
        // The data starts with a short count n, followed by n stocks in StockVo.read's layout; a
        // count of zero or less leaves the list empty.
        for (int n = reader.readShort(); n > 0; n--) {
            stocks.add(StockVo.read(reader));
        }
        reader.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes stocks directly; the header is added to rootView, outside the ListView,
        // so positions are not shifted by it.
        StockChartFragment.open(getActivity(), stocks.get(position));
    }

    @Override
    public void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
        // There is nothing to paint before onCreateView or without an activity; the rows are
        // redrawn because getView takes its colours from currentTheme.
        if (rootView != null && getActivity() != null) {
            paintBackground(rootView, theme);
            adapter.notifyDataSetChanged();
        }
    }

    /** Gives a market screen's view the background of a look. */
    public static void paintBackground(View view, ThemeColor theme) {
        // The black look uses the dark market background, and every other look uses the light one.
        view.setBackgroundColor(view.getResources().getColor(theme == ThemeColor.BLACK
                ? R.color.theme_black_market_bg : R.color.theme_white_market_bg));
    }

    /** The two numbers of a row, as the page's column shows them. */
    String[] values(StockVo stock) {
        // Returns the first value, shown in stock_value1, and the second, shown in stock_value2;
        // the default is the formatted price and the change percent.
        switch (getColumn()) {
            case COLUMN_DDE:
                return new String[]{"DDX", StockVo.formatScaled(stock.ddx, 3)};
            case COLUMN_FLOW:
                // inflow is shown as stored, followed by 万.
                return new String[]{"主力净流入", stock.inflow + "万"};
            // Worked example: price 1234 with decimals 2 (12.34) and eps 500 (0.5) gives
            // 1234*100000/500/100 = 2468, shown as 24.68. An eps of zero or below shows "--",
            // which also avoids dividing by zero. Integer division truncates the result.
            case COLUMN_FINANCE:
                // price / 10^decimals over eps / 1000, with 2 decimals
                return new String[]{"市盈率", stock.eps <= 0 ? "--"
                        : StockVo.formatScaled((int) (stock.price * 100000L / stock.eps / pow10(stock.decimals)), 2)};
            default:
                return new String[]{stock.format(stock.price), stock.getChangePercent()};
        }
    }

    /**
     * 10^n by repeated multiplication; n of zero or below gives 1.
     */
    private static long pow10(int n) {
        long p = 1;
        for (int i = 0; i < n; i++) {
            p *= 10;
        }
        return p;
    }

    /**
     * Reads the fragment's stocks list in place, so notifyDataSetChanged after each change is
     * enough to redraw.
     */
    private final class StockAdapter extends ItemsAdapter<StockVo> {
        @Override
        protected List<StockVo> items() {
            return stocks;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a recycled row gets every text and
            // colour set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_list_item, parent, false);
            }
            StockVo stock = stocks.get(position);
            String[] values = values(stock);
            int text = currentTheme == ThemeColor.BLACK ? 0xffedf2f6 : 0xff222222;
            // Red when the price is above the previous close, green when below, and the plain text
            // colour when they are equal.
            int change = stock.price > stock.prevClose ? 0xffe0352b : stock.price < stock.prevClose ? 0xff20a060 : text;
            setText(convertView, R.id.stock_name, stock.getName(), text);
            setText(convertView, R.id.stock_code, stock.getCode(), 0xff999999);
            // Only the price column colours its first value by the change; the other columns show
            // it in the plain text colour, while the second value always follows the change.
            setText(convertView, R.id.stock_value1, values[0], getColumn() == COLUMN_PRICE ? change : text);
            setText(convertView, R.id.stock_value2, values[1], change);
            return convertView;
        }

        private void setText(View row, int id, String value, int color) {
            TextView view = (TextView) row.findViewById(id);
            view.setText(value);
            view.setTextColor(color);
        }
    }
}
