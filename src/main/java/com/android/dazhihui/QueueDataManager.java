/*
 * Sends a one-packet quote batch per request and parses each 2959 reply into the two queue arrays
 * and a broker-name table, then tells every registered listener. Listeners stay registered across
 * requests until they are removed, and each one hears about every reply, whatever stock it asked
 * for. Each reply replaces the arrays whole.
 */
package com.android.dazhihui;

import android.util.SparseArray;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.BatchRequest;
import com.android.dazhihui.network.packet.BatchResponse;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.QuoteRequest;
import com.android.dazhihui.network.packet.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Hong Kong broker queue of one stock from the quote server (packet 2959): per price level of
 * each side the numbers of the brokers queued there, and the names of those brokers.
 */
public class QueueDataManager implements ResponseListener {
    public static final int BROKER_QUEUE = 2959;
    private static final QueueDataManager INSTANCE = new QueueDataManager();

    /** Sell levels (index 0 is level 1), each the broker numbers queued there; null before a reply. */
    public int[][] sellQueue;
    public int[][] buyQueue;
    /**
     * Filled from every reply and never cleared, so names learned for one stock stay known for
     * later ones.
     */
    private final SparseArray<String> brokerNames = new SparseArray<>();
    private final List<QueueListener> listeners = new ArrayList<>();

    public interface QueueListener {
        void onQueueUpdate();
    }

    public static QueueDataManager getInstance() {
        return INSTANCE;
    }

    /** Asks for a stock's queue; the listener is told when it has arrived. */
    public void requestQueue(String code, QueueListener listener) {
        // Registering the same listener twice would make it hear each reply twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        BatchRequest request = new BatchRequest(new QuoteRequest[]{new QuoteRequest(BROKER_QUEUE).setCode(code)});
        request.setResponseListener(this);
        NetworkManager.getInstance().send(request);
    }

    public void removeListener(QueueListener listener) {
        listeners.remove(listener);
    }

    /** A broker's name, "" when the queues so far never named it. */
    public String getBrokerName(int broker) {
        return brokerNames.get(broker, "");
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
        BatchResponse.BatchResponseItem item = ((BatchResponse) response).item;
        // Skips any reply packet of another type.
        if (item.type != BROKER_QUEUE) {
            return;
        }
        PacketReader reader = new PacketReader(item.data);
        sellQueue = readSide(reader);
        buyQueue = readSide(reader);
        // After the two sides come a short count and then, per broker, its number and name. A
        // count of 0, or a packet that ends early, adds no names.
        for (int n = reader.readShort(); n > 0; n--) {
            brokerNames.put(reader.readInt(), reader.readString());
        }
        reader.close();
        // The copy lets a listener remove itself from inside onQueueUpdate.
        for (QueueListener listener : new ArrayList<>(listeners)) {
            listener.onQueueUpdate();
        }
    }

    private static int[][] readSide(PacketReader reader) {
        // Each side is laid out as a byte level count, then per level a byte broker count followed
        // by that many ints. For example, the bytes 2, 1, 17, 2, 5, 9 give {{17}, {5, 9}}.
        int[][] levels = new int[reader.readByte()][];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new int[reader.readByte()];
            for (int j = 0; j < levels[i].length; j++) {
                levels[i][j] = reader.readInt();
            }
        }
        return levels;
    }

    /**
     * Timeouts and network errors are ignored: listeners are not told, and the last queues stay in
     * place.
     */
    @Override
    public void handleTimeout(BaseRequest request) {
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
    }
}
