/*
 * Holds back resume work until a page marks its view as built, and gives refreshData an empty body
 * so the inherited table loading does nothing.
 */
package com.android.dazhihui.ui.delegate.model.screen;

/**
 * Base of the tab pages that build their whole view themselves (onCreateView) and have no
 * holdings table: afterCreateView marks the view built, onResumeView runs on each resume once it
 * is, and refreshData is the page's own.
 */
public class TradeTabViewBaseFragment extends TradeTableBaseFragment {
    private boolean viewCreated;

    /** Called by the page at the end of its onCreateView. */
    public void afterCreateView() {
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewCreated) {
            onResumeView();
        }
    }

    /** Hook: the page came back to the front after its view was built. */
    public void onResumeView() {
    }

    /**
     * Empty, so the inherited pull-to-refresh and onShow send no holdings request.
     */
    @Override
    public void refreshData() {
    }
}
