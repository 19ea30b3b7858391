/*
 * Builds a screen with a code field limited to six characters and a result list. Each edit clears
 * the list. A full six-character code, while the trade account is logged in, is sent as trade
 * request 11102 with the code in field 1036. The reply, if it answers the latest request, is
 * listed one line per row as fields 1036 and 1037, headed by the server's error text when it
 * reports failure.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Finds a security by its six-digit code (the trade server's security info, 11102) and lists it. */
public class SearchStockScreen extends BaseActivity {
    EditText codeEdit;
    ListView resultList;
    /**
     * Replaced on each six-character edit, so only the newest search counts when replies come in.
     */
    private TradeRequest searchRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        codeEdit = new EditText(this);
        codeEdit.setHint("请输入6位证券代码");
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        resultList = new ListView(this);
        root.addView(codeEdit);
        root.addView(resultList);
        setContentView(root);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing first means a shortened or changed code never leaves the previous
                // result on screen.
                show(new ArrayList<String>());
                // Fewer than six characters sends nothing, and the length filter keeps the text
                // from ever going past six; when logged out the list just stays empty.
                if (s.length() == 6 && TradeData.isLoggedIn()) {
                    searchRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(TradeData.createRequest("11102").put("1036", s.toString()).build())});
                    registRequestListener(searchRequest);
                    sendRequest(searchRequest);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void show(List<String> items) {
        resultList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        // Drops replies to earlier searches, as well as packets that RequestPacket.isValid
        // rejects.
        if (request != searchRequest || !RequestPacket.isValid(((TradeResponse) response).packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(((TradeResponse) response).packet.data);
        List<String> items = new ArrayList<>();
        if (!reply.isSuccess()) {
            // A failed reply still lists any rows it has, after the error text.
            items.add(reply.getField(RequestBuilder.ERROR_TEXT));
        }
        for (int i = 0; i < reply.getRowCount(); i++) {
            items.add(reply.getValue(i, "1036") + " " + reply.getValue(i, "1037"));
        }
        show(items);
    }
}
