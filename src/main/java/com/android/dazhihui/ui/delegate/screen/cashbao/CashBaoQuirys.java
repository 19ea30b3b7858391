package com.android.dazhihui.ui.delegate.screen.cashbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.FundCommitmentData;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.trade.FundsSingleCommitmentDetail;
import com.android.dazhihui.ui.screen.TitledScreen;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The agreements to sign, listed by the function "id_Mark" names: 12376 the e-signature and
 * HK-Connect protocols ("protocoltype" picks which), 12382 the electronic contracts of a product
 * ("approriateness_code_mark"). A tap opens the agreement to read and sign; the list is asked for
 * again when the user comes back.
 */
public class CashBaoQuirys extends DelegateBaseActivity implements AdapterView.OnItemClickListener {
    public static final int PROTOCOLS = 12376;
    public static final int CONTRACTS = 12382;
    private int mark;
    private ListView listView;
    private final List<Hashtable<String, String>> rows = new ArrayList<>();
    private TradeRequest listRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        mark = getIntent().getIntExtra("id_Mark", CONTRACTS);
        String title = getIntent().getStringExtra("name_Mark");
        setTitle(title != null ? title : getIntent().getStringExtra("title"));
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        LinearLayout page = TitledScreen.titledPage(this, getTitle());
        page.addView(listView);
        setContentView(page);
        requestList();
    }

    private void requestList() {
        RequestBuilder builder = TradeData.createRequest(String.valueOf(mark));
        if (mark == PROTOCOLS) {
            builder.put("1026", getIntent().getIntExtra("protocoltype", 0));
        } else {
            builder.put("1026", Functions.safeString(getIntent().getStringExtra("str1026")).isEmpty() ? "0" : getIntent().getStringExtra("str1026"));
            builder.put("1800", Functions.safeString(getIntent().getStringExtra("approriateness_code_mark")));
        }
        listRequest = new TradeRequest(new RequestPacket[]{new RequestPacket(builder.build())});
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        if (request != listRequest || !RequestPacket.isValid(packet, this)) {
            return;
        }
        RequestBuilder reply = RequestBuilder.parse(packet.data);
        if (!reply.isSuccess()) {
            showMessage(reply.getField("21009"), true);
            return;
        }
        rows.clear();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < reply.getRowCount(); i++) {
            rows.add(reply.rows[i]);
            names.add(Functions.safeString(reply.getValue(i, "1866")) + ("1".equals(reply.getValue(i, "1863")) ? "（已签署）" : "（未签署）"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Hashtable<String, String> row = rows.get(position);
        Bundle extras = signExtras(mark, row.get("1866"), row.get("1867"), row.get("6227"), row.get("1800"),
                row.get("1115"), row.get("1090"));
        extras.putBoolean("isneedsign", !"1".equals(row.get("1863")));
        extras.putString("id_protocol", row.get("1864"));
        extras.putString("id_signtype", row.get("1819"));
        extras.putString("id_accounttype", row.get("1021"));
        extras.putBoolean("iselectric", getIntent().getIntExtra("protocoltype", 0) == 0);
        extras.putInt("sh_sz_type", getIntent().getIntExtra("sh_sz_type", 0));
        startActivityForResult(new Intent(this, FundsSingleCommitmentDetail.class).putExtras(extras), 1);
    }

    /** What the agreement screen needs of one document ("0" a text kept by the server, "1" a page). */
    public static Bundle signExtras(int mark, String title, String documentId, String url, String callArg, String company, String fundCode) {
        String info = Functions.safeString(title) + '\u0002' + Functions.safeString(documentId) + '\u0002'
                + (TextUtils.isEmpty(url) ? "0" : "1") + '\u0002' + Functions.safeString(url);
        Bundle extras = new Bundle();
        extras.putInt("id_Mark", mark);
        extras.putString("id_account", TradeData.currentAccount);
        extras.putSerializable("data", new FundCommitmentData(info, callArg, company, fundCode));
        return extras;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestList();
    }
}
