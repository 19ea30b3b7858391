/*
 * Lists the message titles of one kind from the web server on a titled page. init builds the page
 * and sends a request to /messages/<type>, and handleResponse adds each title of the JSON answer
 * to the list's adapter.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BinaryResponse;
import com.android.dazhihui.network.packet.PhoneNumberRequest;
import com.android.dazhihui.ui.screen.TitledScreen;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/**
 * The message centre; the "type" byte extra picks warnings (1) or my messages (2), listed from the
 * web server's /messages/<type>.
 */
public class MessageCenterList extends TitledScreen {
    private ArrayAdapter<String> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing type extra means 2, my messages; type 1 asks .../messages/1 and is titled
        // 预警消息.
        byte type = getIntent().getByteExtra("type", (byte) 2);
        setTitle(screenTitle());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        // This init replaces TitledScreen's, so the titled page is built here with the list below
        // the title.
        LinearLayout page = titledPage();
        page.addView(list);
        setContentView(page);
        PhoneNumberRequest request = new PhoneNumberRequest();
        request.url = AppSettings.getInstance().httpServer + "/messages/" + type;
        // Registered before it is sent, so handleResponse receives the answer.
        registRequestListener(request);
        sendRequest(request);
    }

    @Override
    protected String screenTitle() {
        return getIntent().getByteExtra("type", (byte) 2) == 1 ? "预警消息" : "我的消息";
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        try {
            // The body is read as UTF-8 text holding a JSON array of objects, each giving one row
            // by its title; titles added before a bad entry stay in the list.
            JSONArray messages = new JSONArray(new String(((BinaryResponse) response).data, StandardCharsets.UTF_8));
            for (int i = 0; i < messages.length(); i++) {
                adapter.add(messages.getJSONObject(i).getString("title"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
