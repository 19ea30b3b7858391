/*
 * A title bar whose right-hand refresh button spins while a refresh runs. Callers set the button's
 * listener with setRefreshLis, call startRefresh when work begins and call stopRefresh when it
 * ends. isRefreshing reports the flag that those two calls keep.
 */
package com.brirovo.sdk.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.brirovo.sdk.R;

/**
 * The web screens' title bar: BaseTitleBar's back button and title, and on the right a refresh
 * button that spins from startRefresh until stopRefresh.
 */
public class RefreshTitleBar extends BaseTitleBar {
    private ImageButton refreshButton;
    private boolean refreshing;

    public RefreshTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public RefreshTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The layout is inflated into this view first, so the refresh button exists when it is looked
     * up and before initBaseView runs. attrs is null when the one-argument constructor is used.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.kwl_refresh_titlebar, this);
        refreshButton = (ImageButton) findViewById(R.id.titlebar_ibtn_refresh);
        initBaseView(context, attrs);
    }

    /** The right button's image. */
    public void setRightImg(int resid) {
        refreshButton.setImageResource(resid);
    }

    public void setRefreshLis(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
    }

    public void startRefresh() {
        refreshing = true;
        // A fresh animation is loaded on each call, so a second start restarts the spin.
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        refreshButton.startAnimation(rotate);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        refreshButton.clearAnimation();
    }
}
