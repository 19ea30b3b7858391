/*
 * Shows news titles from the web server and opens the chosen article's url. onCreateView and
 * onActivate both call onRefresh, which builds the URL from the arguments and sends a fresh
 * request. handleResponse keeps only the answer to the latest request and refills the titles and
 * the urls list side by side, so onItemClick can pair a row with its url by position.
 */
package com.android.dazhihui.ui.screen.stock;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.data.SelfGroupManager;
import com.android.dazhihui.util.BrowserLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A news list from the web server's /news/<type>/<id>[/<codes>] (the codes of the self stocks for
 * their news); a row opens the article.
 */
public class NewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public int screenId;
    /**
     * The latest request sent; handleResponse drops answers to any older one.
     */
    private PhoneNumberRequest request;
    private ArrayAdapter<String> adapter;
    /**
     * Runs in step with the adapter: entry i is the link of row i.
     */
    private final List<String> urls = new ArrayList<>();

    public static NewsListFragment newInstance(int type, String id, String title, boolean showTitle, boolean selfStock) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putBoolean("showTitle", showTitle);
        bundle.putBoolean("selfStock", selfStock);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        if (getArguments().getBoolean("showTitle")) {
            getActivity().setTitle(getArguments().getString("title"));
        }
        onRefresh();
        return list;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Each activation asks again, so the list is current whenever the page comes back into
        // view.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Bundle args = getArguments();
        // Type and id go into the path, with the id percent-encoded: type 2 and id "a b" give
        // .../news/2/a%20b.
        String url = AppSettings.getInstance().httpServer + "/news/" + args.getInt("type") + "/" + Uri.encode(args.getString("id"));
        if (args.getBoolean("selfStock")) {
            // For self-stock news, the selected codes are joined with commas and encoded, so
            // [SH600000, SZ000001] adds /SH600000%2CSZ000001.
            url += "/" + Uri.encode(TextUtils.join(",", SelfGroupManager.Holder.getInstance().getSelectedCodes(getActivity())));
        }
        // Each call replaces this.request with a new request, which handleResponse compares
        // answers against.
        request = new PhoneNumberRequest();
        request.url = url;
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        if (request != this.request) {
            return;
        }
        try {
            JSONArray items = new JSONArray(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8));
            // Both lists are cleared together so their positions keep matching.
            adapter.clear();
            urls.clear();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                adapter.add(item.getString("title"));
                urls.add(item.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes both lists, and the row's title goes to the browser as the page title.
        BrowserLauncher.open(getActivity(), urls.get(position), adapter.getItem(position));
    }
}
