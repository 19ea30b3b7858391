/*
 * Lists the current day's fund orders and lets the user cancel one. The query adds today's date as
 * both date bounds. Clicking a record shows its columns in a confirmation dialog, and confirming
 * sends 11902 built from the record's code, order number and two further values. On success the
 * reply's message is shown and the list is reloaded. On failure the error field is shown.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.text.TextUtils;

import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.model.TradeRecord;
import com.android.dazhihui.ui.delegate.screen.fundnew.record.FundRecord;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

import java.util.Hashtable;

public class FundCancelFragment extends FundNormalQueryFragment {
    /**
     * Kept so that handleResponse can recognise the cancel reply by identity.
     */
    TradeRequest cancelRequest;

    @Override
    public final RequestBuilder addRequestParams(RequestBuilder tradeData) {
        // Both the start and end dates are set to the current date, so the query covers today
        // only.
        tradeData.put("1022", TradeData.getCurrentDate()).put("1023", TradeData.getCurrentDate()).put("1214", "1");
        return tradeData;
    }

    @Override
    public final void onRecordClick(final FundRecord fundRecord, TradeRecord tradeRecord, String[] strArr, String[] strArr2) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.setTitle("撤单提示");
        DialogModel create = DialogModel.create();
        Hashtable<String, String> hashtable = tradeRecord.fields;
        // strArr holds the labels and strArr2 the matching field keys. A value that is missing, or
        // blank after trimming, is shown as "--", so a field of " " displays "--".
        for (int i = 0; i < strArr.length; i++) {
            create.add(strArr[i], (!TextUtils.isEmpty(Functions.safeString(hashtable.get(strArr2[i])).trim()) ? TradeData.formatValue(strArr2[i], hashtable.get(strArr2[i])) : "--"));
        }
        baseDialog.setTableData(create.getTableList());
        baseDialog.contentText = "是否确定撤单?";
        baseDialog.buttonMode = 2;
        baseDialog.setConfirmButton("撤单", new BaseDialog.ClickListener() {
            @Override
            public final void onListener() {
                FundCancelFragment fragment = FundCancelFragment.this;
                if (TradeData.isLoggedIn()) {
                    String code = Functions.safeString(fundRecord.fundCode);
                    String orderNo = Functions.safeString(fundRecord.orderNo);
                    String value1038 = Functions.safeString(fundRecord.value1038);
                    String value1800 = Functions.safeString(fundRecord.value1800);
                    // The shares field 1092 is sent as "0". Missing record values go out as the
                    // strings returned by Functions.safeString.
                    RequestBuilder data = TradeData.createRequest("11902").put("1090", code).put("1092", "0").put("1042", orderNo).put("1038", value1038).put("1800", value1800);
                    RequestPacket[] packets = {new RequestPacket(data.build())};
                    fragment.cancelRequest = new TradeRequest(packets);
                    fragment.registRequestListener(fragment.cancelRequest);
                    fragment.sendRequest(fragment.cancelRequest, true);
                }
            }
        });
        baseDialog.setCancelButton("取消", null);
        baseDialog.showDialog(getActivity());
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        super.handleResponse(request, response);
        RequestPacket packet = ((TradeResponse) response).packet;
        // Other replies are left to the superclass handling above.
        if (request == this.cancelRequest) {
            RequestBuilder result = RequestBuilder.parse(packet.data);
            if (result.isSuccess()) {
                showTip(Functions.safeString(result.getValue(0, "1208")));
                // After a successful cancel the list is reloaded so that it reflects the order's
                // new state.
                reloadData();
                return;
            }
            showTip(result.getField("21009"));
        }
    }
}
