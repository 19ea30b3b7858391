/*
 * Gives the app's screens a fixed start-up order: onCreate takes the current look from AppConfig,
 * calls the subclass's init, and then applies the look. Through it the screens get toast, intent
 * and loading-dialog helpers. Requests sent from a screen report back to its empty handleResponse,
 * handleTimeout and netException methods once registRequestListener has made the screen their
 * listener. finish runs the onFinish hook first, and permission answers are passed on to
 * PermissionHelper.
 */
package com.android.dazhihui.ui.screen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.BaseRequest;
import com.android.dazhihui.network.packet.BaseResponse;
import com.android.dazhihui.network.packet.ResponseListener;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.PermissionHelper;

/**
 * Base of the app's screens: init hook, look (theme), toast, loading dialog, request plumbing and
 * permission answers.
 */
public abstract class BaseActivity extends FragmentActivity implements ResponseListener {
    protected ThemeColor mLookFace;
    private Dialog loadingDialog;
    private PermissionHelper permissionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, so init can already read the look.
        mLookFace = AppConfig.getInstance().lookFace;
        init(savedInstanceState);
        // Runs after init, so the views that init builds exist when the look is applied.
        changeLookFace(mLookFace);
    }

    /** Builds the screen; called from onCreate. */
    protected abstract void init(Bundle savedInstanceState);

    /** Applies a look (theme) to the screen. */
    protected void changeLookFace(ThemeColor lookFace) {
        mLookFace = lookFace;
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the screen class with no extras.
     */
    public void startActivity(Class<?> screen) {
        startActivity(screen, null);
    }

    public void startActivity(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(this, screen);
        // A null bundle just means the intent carries no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public Dialog getLoadingDialog() {
        // Built once per screen and reused; it cannot be cancelled by the back key, so code that
        // shows it must also dismiss it.
        if (loadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("请稍候…");
            dialog.setCancelable(false);
            loadingDialog = dialog;
        }
        return loadingDialog;
    }

    /** Routes the request's outcome to this screen's handleResponse, handleTimeout, netException. */
    public void registRequestListener(BaseRequest request) {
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
    public void finish() {
        // The hook runs before the real finish, while the screen is still fully there.
        onFinish();
        super.finish();
    }

    /** Runs when the screen is closed. */
    protected void onFinish() {
    }

    /** The permission request the screen made last. */
    public PermissionHelper getPermissionUtil() {
        return permissionUtil;
    }

    public void setPermissionUtil(PermissionHelper helper) {
        permissionUtil = helper;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system's answer is passed on as well to the static PermissionHelper handler, so the
        // helper sees every screen's permission results.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
