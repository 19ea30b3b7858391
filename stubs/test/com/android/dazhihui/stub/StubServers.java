package com.android.dazhihui.stub;

import com.android.dazhihui.AppSettings;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the stand-in servers (not app code) on free ports of 127.0.0.1 and points the app's
 * settings at them; for the start runner and the tests.
 */
public class StubServers {
    public final TradeServer trade;
    public final HttpStub http;
    public final QuoteServer quote;
    public final MarketWebStub marketWeb;

    public StubServers() throws Exception {
        trade = new TradeServer();
        http = new HttpStub();
        quote = new QuoteServer();
        marketWeb = new MarketWebStub(http, quote);
        FundDesk.route(http);
        new NeeqQuotes(quote);
        AppSettings.getInstance().tradeServer = trade.address();
        AppSettings.getInstance().httpServer = http.url();
        AppSettings.getInstance().quoteServer = quote.url();
    }

    /** A data file of stubs/data, as JSON. */
    static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/" + file)), StandardCharsets.UTF_8));
    }

    public void close() throws Exception {
        trade.close();
        http.close();
        quote.close();
    }
}
