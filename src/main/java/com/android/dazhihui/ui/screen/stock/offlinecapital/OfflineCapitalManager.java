/*
 * Builds quick trade orders as function 11116 requests, sends them through NetworkManager and
 * returns the sent request to the caller. Every order looks the account up from TradeData.accounts
 * at the moment it is built, so a changed login is picked up without resetting this single
 * instance. submitOrder and submitSpecialOrder differ only in one extra field; both go through
 * order and send.
 */
package com.android.dazhihui.ui.screen.stock.offlinecapital;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.RequestPacket;
import com.android.dazhihui.ui.delegate.model.TradeData;

/** Sends the chart's quick orders for the logged-in trade account. */
public final class OfflineCapitalManager {
    private static final OfflineCapitalManager INSTANCE = new OfflineCapitalManager();

    private OfflineCapitalManager() {
    }

    public static OfflineCapitalManager getInstance() {
        return INSTANCE;
    }

    /** The account quick orders use: {market type, holder account}, the default one first. */
    public String[] getAccountInfo() {
        // Each account row is read as market type, holder account and default flag. The first row
        // whose flag is "1" wins; failing that the first row is used, and with no rows two empty
        // strings are returned.
        for (String[] account : TradeData.accounts) {
            if ("1".equals(account[2])) {
                // A fresh two-element array is returned, so callers cannot change the row in
                // TradeData.accounts.
                return new String[]{account[0], account[1]};
            }
        }
        return TradeData.accounts.length > 0 ? new String[]{TradeData.accounts[0][0], TradeData.accounts[0][1]}
                : new String[]{"", ""};
    }

    /** Sends an order (side 0 buy, 1 sell); batchNo is the suitability check's pass code, or null. */
    public TradeRequest submitOrder(String price, String count, int side, String code, String batchNo) {
        RequestBuilder order = order(price, count, side, code);
        // 6225 is added only when a pass code is given; with null the order goes without it.
        if (batchNo != null) {
            order.put("6225", batchNo);
        }
        return send(order);
    }

    /** Sends an after-hours fixed-price order (field 2324 "1"). */
    public TradeRequest submitSpecialOrder(String price, String count, int side, String code) {
        return send(order(price, count, side, code).put("2324", "1"));
    }

    private RequestBuilder order(String price, String count, int side, String code) {
        String[] account = getAccountInfo();
        // side goes into 1026, market type into 1021, holder account into 1019, code into 1036,
        // price into 1041 and count into 1040; with no account, the two account fields are sent
        // empty.
        return TradeData.createRequest("11116").put("1026", side).put("1021", account[0]).put("1019", account[1])
                .put("1036", code).put("1041", price).put("1040", count);
    }

    private static TradeRequest send(RequestBuilder order) {
        TradeRequest request = new TradeRequest(new RequestPacket[]{new RequestPacket(order.build())});
        NetworkManager.getInstance().send(request);
        return request;
    }
}
