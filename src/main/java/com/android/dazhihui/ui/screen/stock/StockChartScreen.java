package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.dazhihui.request.RequestPool;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.OrientationHelper;

/**
 * Activity that hosts the stock chart fragment in a plain frame container and keeps full-screen
 * mode in step with orientation. init creates the fragment and passes it the intent extras on
 * first launch. After recreation, it finds the existing fragment by the container's fixed id.
 * Later intents are forwarded to that fragment. Resume and pause track time spent on screen, turn
 * the orientation helper on and off, and cancel every pending chart request held in the request
 * pool. Back first leaves the MORE view for some stock types before finishing.
 */
public class StockChartScreen extends AdvertBaseActivity {
    public StockChartFragment fragment;
    private View container;
    /**
     * Reset on each resume; onPause measures the visible duration from it.
     */
    private long resumeTime = SystemClock.uptimeMillis();
    private OrientationHelper orientationHelper;
    /**
     * Defaults to true, so rotation sensing starts on every resume until setAutoRotate(false) is
     * called.
     */
    private boolean autoRotate;

    {
        autoRotate = true;
    }

    public StockChartScreen() {
        super();
    }

    protected void init(Bundle savedInstanceState) {
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
        if (this.getResources().getConfiguration().orientation == 2) {  //屏幕“横向”持有
            this.enterFullScreen();
        } else {    //屏幕“纵向”持有
            this.exitFullScreen();
        }
        // Loads the self-selected stock list from local storage only when it is empty, so a list
        // already in memory is not reloaded.
        if (SelfSelectedStockManager.getInstance().getSelfStockVec().size() <= 0) {
            SelfSelectedStockManager.getInstance().loadDataFromLocal();
        }

        this.container = new FrameLayout(this);
        // A fixed id is needed so findFragmentById can recover the fragment after the activity is
        // recreated.
        container.setId(2147483647);
        this.setContentView(container);
        // On recreation the fragment manager restores the fragment itself, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            this.fragment = new StockChartFragment();
            if (this.getIntent() != null) {
                Bundle extras = this.getIntent().getExtras();
                this.fragment.setInitialExtras(extras);
            }
            this.getSupportFragmentManager().beginTransaction().add(this.container.getId(), this.fragment).commitAllowingStateLoss();
        } else {
            // The fragment field is needed by onNewIntent and onBackPressed, which expect it to be
            // set here.
            this.fragment = (StockChartFragment) this.getSupportFragmentManager().findFragmentById(this.container.getId());
        }
        this.orientationHelper = OrientationHelper.getInstance(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Later launches reuse this activity and pass their extras on instead of creating a
            // new fragment.
            fragment.updateExtras(bundle);
        }
    }

    public void onResume() {
        super.onResume();
        resumeTime = SystemClock.uptimeMillis();
        if (autoRotate) {
            this.orientationHelper.enable(this);
        }
    }

    public void onPause() {
        super.onPause();
        // Time since the last resume. It is added to the stock chart statistic only when positive,
        // and resumeTime is restarted.
        long duration = SystemClock.uptimeMillis() - resumeTime;
        resumeTime = SystemClock.uptimeMillis();
        if (duration > 0) {
            AppConfig.getInstance().addStatDuration(AppConfig.StatKey.STOCK_CHART_TIME, duration);
        }
        this.orientationHelper.disable();

        // Each request slot is cancelled if still live and then cleared, so the pool holds no
        // chart request after pause.
        RequestPool pool = RequestPool.getInstance();
        if (pool.klineRequest != null && !pool.klineRequest.isCancel()) {
            pool.klineRequest.cancel();
        }
        pool.klineRequest = null;

        if (pool.tickRequest != null && !pool.tickRequest.isCancel()) {
            pool.tickRequest.cancel();
        }
        pool.tickRequest = null;

        if (pool.minChartRequest != null && !pool.minChartRequest.isCancel()) {
            pool.minChartRequest.cancel();
        }
        pool.minChartRequest = null;

        if (pool.detailRequest != null && !pool.detailRequest.isCancel()) {
            pool.detailRequest.cancel();
        }
        pool.detailRequest = null;

        if (pool.extraRequest != null && !pool.extraRequest.isCancel()) {
            pool.extraRequest.cancel();
        }
        pool.extraRequest = null;
    }

    public void onBackPressed() {
        if (this.fragment == null || this.fragment.stockChartContainer == null) {
            super.onBackPressed();
            return;
        }
        StockChartContainer chart = this.fragment.stockChartContainer;
        StockChartFragment.StockCategory stockType = chart.getStockType();
        // For OTHERS or STOCKH stocks showing the MORE view, back returns to the time chart
        // instead of leaving the screen.
        if ((stockType == StockChartFragment.StockCategory.OTHERS || stockType == StockChartFragment.StockCategory.STOCKH)
                && chart.getSwitchType() == StockChartContainer.SwitchType.MORE) {
            this.fragment.stockChartContainer.switchTo(StockChartContainer.SwitchType.MIN_CHART);
            return;
        }
        super.onBackPressed();
    }

    public final void setAutoRotate(boolean flag) {
        this.autoRotate = flag;
        // Turning rotation off locks the screen to portrait (1) and stops the helper. Turning it
        // on restarts the helper and unlocks orientation (-1) only when the rotation setting
        // returns 1.
        if (!flag) {
            setRequestedOrientation(1);
            this.orientationHelper.disable();
            return;
        } else {
            this.orientationHelper.enable(this);
            if (OrientationHelper.getRotationSetting(this) == 1) {
                setRequestedOrientation(-1);
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        orientationHelper.disable();
        // Leaves the requested orientation at portrait when the screen is destroyed.
        setRequestedOrientation(1);
    }

    private void enterFullScreen() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Switches full-screen on in landscape and off in portrait on each rotation, matching what
     * init does at creation.
     */
    public void onConfigurationChanged(Configuration newConfig) {    //屏幕旋转回调
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == 2) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }
}
