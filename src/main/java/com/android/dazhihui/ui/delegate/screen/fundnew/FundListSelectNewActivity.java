/*
 * Lists the funds held as "code name" rows and sends the tapped one back to the caller. init sends
 * one list query when a trade login exists. handleResponse stores the reply's rows with
 * saveTableData and builds the list from them, and onItemClick reads the same stored rows back by
 * position. query, codeOf and pick are the points a subclass overrides to ask for another function
 * and return other extras, as FundProductInfoActivity does. Every field key depends on
 * AppConfig.useNewProtocol().
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.util.AppConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Picks the fund to convert from the funds held (12696, or 11906 in the older protocol); the tap
 * returns its code as "code" with result 2.
 */
public class FundListSelectNewActivity extends DelegateBaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TradeRequest listRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // Without a login nothing is sent and the list stays empty.
        if (TradeData.isLoggedIn()) {
            // The message from query() gets fixed values 1206 = "0" and 1277 = "50" and goes out
            // as a single-packet TradeRequest.
            listRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(query().put("1206", "0").put("1277", "50").build())});
            // The listener is registered before sending so that handleResponse receives the reply;
            // listRequest is kept to tell this reply apart from any other.
            registRequestListener(listRequest);
            sendRequest(listRequest, true);
        }
    }

    /** The list asked for. */
    protected RequestBuilder query() {
        return AppConfig.useNewProtocol() ? TradeData.createRequest("12696").put("2315", "2") : TradeData.createRequest("11906");
    }

    /** A row's fund code in the protocol in use. */
    static String codeOf(Hashtable<String, String> row) {
        return AppConfig.useNewProtocol() ? row.get("6002") : row.get("1090");
    }

    /** Returns the picked fund to the screen that asked. */
    protected void pick(Hashtable<String, String> row) {
        setResult(2, new Intent().putExtra("code", codeOf(row)));
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position matches the row index of the stored table, because both come from
        // the same reply in the same order.
        pick(getRowData(position));
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        // The base class has already seen the reply; replies to any other request, and packets
        // that RequestPacket.isValid rejects, stop here.
        if (request != listRequest || !RequestPacket.isValid(((TradeResponse) response).packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(((TradeResponse) response).packet.data);
        if (!reply.isSuccess()) {
            promptTrade(reply.getField(RequestBuilder.ERROR_TEXT));
            return;
        }
        // The rows are stored first because both the row texts below and onItemClick read them
        // through getRowData.
        saveTableData(reply, 0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < reply.getRowCount(); i++) {
            // Each row reads code, a space, then the name, taken from 2363 in the new protocol or
            // 1091 in the old one.
            items.add(codeOf(getRowData(i)) + " " + getRowData(i).get(AppConfig.useNewProtocol() ? "2363" : "1091"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
