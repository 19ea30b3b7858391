/*
 * Shows a web page in a fragment, either alone or under a plain text title. newInstance reads the
 * header flag from the arguments, and onSaveInstanceState and onCreate carry that flag across
 * recreation. onCreateView then builds the view from the arguments.
 */
package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * A page showing the web address given as "nexturl" in its arguments, under the title "names"
 * when showHeader is set (the "ISSHOWTITLE" argument, on by default).
 */
public class BrowserFragment extends BaseFragment {
    public boolean showHeader = true;
    public MyWebVeiw webView;

    public static BrowserFragment newInstance(Bundle bundle) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        // The header is off only when a bundle holds ISSHOWTITLE as false; a null bundle or a
        // missing key keeps it on.
        fragment.showHeader = bundle == null || bundle.getBoolean("ISSHOWTITLE", true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the framework recreates this fragment it skips newInstance, so the saved flag is
        // read back here; without this, showHeader would revert to true.
        if (savedInstanceState != null) {
            showHeader = savedInstanceState.getBoolean("ISSHOWTITLE", showHeader);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ISSHOWTITLE", showHeader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new MyWebVeiw(getActivity());
        if (getArguments() != null && getArguments().getString("nexturl") != null) {
            webView.loadUrl(getArguments().getString("nexturl"));
        }
        // The title row needs both showHeader and a names argument; otherwise the web view alone
        // is the whole page.
        if (!showHeader || getArguments() == null || getArguments().getString("names") == null) {
            return webView;
        }
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setPadding(24, 24, 24, 24);
        title.setText(getArguments().getString("names"));
        page.addView(title);
        // Height 0 with weight 1 lets the web view take all the height left under the title.
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }
}
