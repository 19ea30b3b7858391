package com.android.dazhihui.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataOutputStream;

/**
 * Stand-in part of the quote server (not app code) for the extended-market packets: 2939 (a
 * stock's static data) and 2940 (its latest price and order book) of the NEEQ quote codes of
 * stubs/data/neeq_quotes.json, in the field order the app's NEEQ screens read; a request carries
 * the quote code as a string. An unknown code gets an empty reply.
 */
public class NeeqQuotes {
    private final JSONObject quotes;

    public NeeqQuotes(QuoteServer server) throws Exception {
        quotes = StubServers.read("neeq_quotes.json")
                .getJSONObject("quotes");
        server.handle(2939, (params, reply) -> write(2939, params.readUTF(), reply));
        server.handle(2940, (params, reply) -> write(2940, params.readUTF(), reply));
    }

    private void write(int type, String code, DataOutputStream out) throws Exception {
        JSONObject quote = quotes.optJSONObject(code);
        if (quote != null && type == 2939) {
            out.writeUTF(code);
            out.writeUTF(quote.getString("name"));
            out.writeByte(1);
            out.writeByte(quote.getInt("decimals"));
            out.writeShort(100);
            out.writeInt(quote.getInt("prevClose"));
            out.writeInt(quote.getInt("up"));
            out.writeInt(quote.getInt("down"));
            out.writeInt(0);
            out.writeInt(0);
            out.writeByte(0);
            out.writeInt(0);
            out.writeByte(quote.getInt("level"));
            // bit 13 of the flags: the stock takes negotiated (agreement) trades
            out.writeShort(quote.getBoolean("negotiated") ? 0x2000 : 0);
            out.writeInt(0);
            out.writeUTF("");
            out.writeShort(0);
            out.writeByte(quote.getInt("mode"));
        } else if (quote != null && type == 2940) {
            out.writeByte(0);
            out.writeInt(quote.getInt("latest"));
            out.writeInt(quote.getInt("prevClose"));
            out.writeInt(quote.getInt("high"));
            out.writeInt(quote.getInt("low"));
            for (int i = 0; i < 5; i++) {
                out.writeInt(0);
            }
            out.writeShort(0);
            JSONArray sells = quote.getJSONArray("sells");
            JSONArray buys = quote.getJSONArray("buys");
            out.writeShort(sells.length() + buys.length());
            // the sells from the farthest to the best, then the buys from the best on
            for (int i = sells.length() - 1; i >= 0; i--) {
                out.writeInt(sells.getJSONArray(i).getInt(0));
                out.writeInt(sells.getJSONArray(i).getInt(1));
            }
            for (int i = 0; i < buys.length(); i++) {
                out.writeInt(buys.getJSONArray(i).getInt(0));
                out.writeInt(buys.getJSONArray(i).getInt(1));
            }
        }
    }
}
