/*
 * Holds one reference per kind of chart request in a single shared instance. Each field is null
 * until set, and setting one drops the hold on the older request of that kind.
 */
package com.android.dazhihui.request;

import com.android.dazhihui.network.packet.BaseRequest;

/**
 * The chart's requests still running (K line, ticks, minute chart, quote detail, extras), so that
 * the chart screen can cancel them when it goes out of view.
 */
public class RequestPool {
    private static final RequestPool INSTANCE = new RequestPool();

    public BaseRequest klineRequest;
    public BaseRequest tickRequest;
    public BaseRequest minChartRequest;
    public BaseRequest detailRequest;
    public BaseRequest extraRequest;

    public static RequestPool getInstance() {
        return INSTANCE;
    }
}
