package com.android.dazhihui.stub;

import com.android.dazhihui.AppSettings;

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

    public void close() throws Exception {
        trade.close();
        http.close();
        quote.close();
    }
}
