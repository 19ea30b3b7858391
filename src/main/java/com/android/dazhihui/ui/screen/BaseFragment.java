/*
 * Gives the app's pages shared state and hooks. FragmentSwitcher keeps the tab chain through the
 * previous and next links and the fragment id. The look and font size are read from AppConfig when
 * the page is created, and the apply methods change them later. The visibility and tab hooks do
 * nothing unless a page overrides them. The request plumbing matches BaseActivity's, and the page
 * itself becomes the listener of requests it registers.
 */
package com.android.dazhihui.ui.screen;

import android.support.v4.app.Fragment;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.PermissionHelper;

/**
 * Base of the app's pages: the tab chain links kept by FragmentSwitcher, the look and font size,
 * visibility hooks, and the request plumbing.
 */
public class BaseFragment extends Fragment implements ResponseListener {
    private int fragmentId;
    private BaseFragment previousFragment;
    private BaseFragment nextFragment;
    /**
     * Captured when the page is created; applyTheme changes it later, and AppConfig changes do not
     * reach it on their own.
     */
    public ThemeColor currentTheme = AppConfig.getInstance().lookFace;
    protected FontSize currentFontSize = AppConfig.getInstance().typeFace;
    protected PermissionHelper permissionHelper;

    public void setFragmentId(int id) {
        fragmentId = id;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setPreviousFragment(BaseFragment fragment) {
        previousFragment = fragment;
    }

    public BaseFragment getPreviousFragment() {
        return previousFragment;
    }

    public void setNextFragment(BaseFragment fragment) {
        nextFragment = fragment;
    }

    public BaseFragment getNextFragment() {
        return nextFragment;
    }

    /** Shows the page in a look (theme). */
    public void applyTheme(ThemeColor theme) {
        // Only stores the look; pages that draw it must override this.
        currentTheme = theme;
    }

    /** Shows the page in a font size. */
    public void applyFontSize(FontSize size) {
        currentFontSize = size;
    }

    /** Passes the app's look on to the host screen. */
    public void refreshTheme() {
        // Reaches only a host that is a BaseActivity; changeLookFace is protected, and this page
        // can call it because both classes are in the same package.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).changeLookFace(AppConfig.getInstance().lookFace);
        }
    }

    /** Passes the app's font size on to the host's pages. */
    public void refreshFontSize() {
        // A page that is not attached has no host, so there is nothing to update.
        if (getActivity() == null) {
            return;
        }
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            // Skips this page itself and anything that is not a BaseFragment; instanceof is false
            // for the null entries that the fragment list may hold.
            if (fragment instanceof BaseFragment && fragment != this) {
                ((BaseFragment) fragment).applyFontSize(AppConfig.getInstance().typeFace);
            }
        }
    }

    /** The page became the one in front. */
    public void onActivate() {
    }

    /** Asks the page's data again. */
    public void onRefresh() {
    }

    /** Shows a page (and a sub page) of a fragment that has tabs. */
    public void setCurrentTab(int page, int subPage) {
    }

    /** A tab event of the host: a key and the host's current item. */
    public void onTabEvent(String key, int currentItem) {
    }

    /** The page went out of view. */
    public void onDeactivate() {
    }

    /** Shows the bound phone number where the page has a place for it. */
    public void updatePhoneNumber() {
    }

    public void registRequestListener(BaseRequest request) {
        // The page, not its host screen, gets the request's response, timeout or error.
        request.setResponseListener(this);
    }

    public void sendRequest(BaseRequest request) {
        NetworkManager.getInstance().send(request);
    }

    @Override
    public void handleResponse(BaseRequest request, BaseResponse response) {
    }

    @Override
    public void handleTimeout(BaseRequest request) {
    }

    @Override
    public void netException(BaseRequest request, Exception e) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers given to the page also go to the static PermissionHelper handler.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
