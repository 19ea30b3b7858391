package com.android.dazhihui.ui.screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.ui.widget.MyWebVeiw;

/** A page showing the web address given as "nexturl" in its arguments. */
public class BrowserFragment extends BaseFragment {

    public static BrowserFragment newInstance(Bundle bundle) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyWebVeiw webView = new MyWebVeiw(getActivity());
        if (getArguments() != null && getArguments().getString("nexturl") != null) {
            webView.loadUrl(getArguments().getString("nexturl"));
        }
        return webView;
    }
}
