/*
 * Sets fixed arguments for NewsListFragment: list type 2 with id "1", titled 资讯, with no title bar
 * shown and not the self-stock list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;

/**
 * The root page of the 资讯 tab: the web server's news list (/news/2/1, all the news), a row opening
 * its article.
 */
public class NewsListRight extends NewsListFragment {
    public NewsListRight() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("id", "1");
        bundle.putString("title", "资讯");
        bundle.putBoolean("showTitle", false);
        bundle.putBoolean("selfStock", false);
        setArguments(bundle);
    }
}
