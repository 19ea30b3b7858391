/*
 * Opens a Cordova web screen for account opening, with a refreshable title bar and a back flow
 * that depends on the current page. The static show overloads put the URL, title and optional
 * user-agent suffixes into the Intent, and write colours and resources into static fields.
 * onCreate reads those statics and Intent extras, styles the status and title bars, and loads the
 * URL. Load progress arrives in onProgressed, which dismisses the loading dialog that onCreate and
 * the refresh button open. onResume and onRequestPermissionsResult run the runtime-permission
 * check through PermissionsChecker and keep the missing-permission dialog from stacking.
 */
package com.brirovo.sdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.kwl.common.utils.LogUtil;
import com.brirovo.sdk.PermissionsChecker;
import com.brirovo.sdk.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.brirovo.sdk.bean.OpenAccountBean;
import com.brirovo.sdk.cordova.RefreshTitleBar;

import java.util.List;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;

/**
 *
 * 开户类
 */
public class KwlOpenActivity extends CordovaActivity {
    private String openUrl = "";
    private String title = "";
    private String token = "";
    /**
     * The single loading dialog; progressDialog replaces it and dismissProgressDialog clears it,
     * so only one is tracked at a time.
     */
    private Dialog pd;

    // 是否有调用权限的提示框 ,防止被遮挡
    Dialog permissDialog;
    // 要申请的权限
    private PermissionsChecker permissionsChecker;

    /**
     * Extra user-agent tokens from the "userAgentList" extra, appended to the WebView's default
     * user agent in onCreate.
     */
    private List<String> userAgentStringList;
    public RefreshTitleBar titleBar;

    protected ProgressBar progressBar;// 标题进度条

    // 请求识别码
    public static int REQUEST_CODE_REQUEST_PERMISSION = 1;

    /**
     *
     * @param context 上下文
     * @param openUrl 打开页面的链接地址
     * @param title 页面title
     * @param token 传入的token，APP认证信息
     */
    public static void show(Context context, String openUrl, String title, String token) {
        // Sets no static styling fields, so any colours or resources left by an earlier show call
        // still apply to this launch.
        Intent intent = new Intent(context, KwlOpenActivity.class);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title", title);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }


    /**
     * Static styling is shared by every instance and kept between launches, with -1 meaning "not
     * set"; onCreate and initTitleBar read these values.
     */
    public static int titleBarColor =-1; //标题栏的背景色
    public static int titleTextColor=-1; //标题的 颜色

    public static int statusBarColor = -1; //状态栏的颜色

    /**
     * 调用该方法 传入页面的基本参数的配置
     */
    public static void show(Context context, OpenAccountBean accountBean){
        Intent intent = new Intent(context, KwlOpenActivity.class);
        intent.putExtra("openUrl",accountBean.getUrl());
        intent.putExtra("title",accountBean.getTitleBarText());
        // The list extra is added only when it is non-empty, so onCreate gets null and leaves the
        // user agent unchanged.
        if (accountBean.getUserAgentStringList() != null && !accountBean.getUserAgentStringList().isEmpty()){
            //附加的UA
            intent.putStringArrayListExtra("userAgentList",accountBean.getUserAgentStringList());
        }
        // All six styling statics are overwritten from the bean, including any left at -1, which
        // clears values from earlier launches.
        titleTextColor = accountBean.getTitleTextColor();
        titleBarRes = accountBean.getTitleBarRes();
        titleBarLeftRes = accountBean.getTitleBarLeftRes();
        titleBarRightRes = accountBean.getTitleBarRightRes();
        statusBarColor = accountBean.getStatusBarColor();
        titleBarColor = accountBean.getTitleBarColor();

        context.startActivity(intent);

    }


    /**
     * @param context 上下文
     * @param openUrl 打开页面的链接地址
     * @param title 页面title
     * @param color 标题栏的颜色
     * @param textColor 标题栏为止的颜色
     */
    public static void show(Context context, String openUrl, String title,int color,int textColor) {
        Intent intent = new Intent(context, KwlOpenActivity.class);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title", title);
        titleBarColor = color;
        titleTextColor = textColor;

        context.startActivity(intent);
    }

    /**
     * 添加可以定制资源定制的开户页面
     *
     * @param context       上下文
     * @param openUrl       打开页面的链接地址
     * @param title         页面title
     * @param titleBarRes   标题栏的背景资源
     * @param statusBarColor  状态栏的背景资源
     */
    public static int titleBarRes = -1;
    private static int titleBarRightRes = -1;
    public static int titleBarLeftRes = -1;


    /**
     * Unlike the (color, textColor) overload, this one does not touch titleBarColor, so a bar
     * colour from an earlier call stays and a background resource set here is drawn over it.
     */
    public static void show(Context context, String openUrl, String title, int titleBarRes, int leftIcon, int rightIcon, int titleColor, int statusBarColor ) {
        Intent intent = new Intent(context, KwlOpenActivity.class);
        intent.putExtra("openUrl", openUrl);
        intent.putExtra("title", title);
        KwlOpenActivity.titleTextColor = titleColor;
        KwlOpenActivity.titleBarRes = titleBarRes;
        KwlOpenActivity.titleBarLeftRes = leftIcon;
        KwlOpenActivity.titleBarRightRes = rightIcon;
        KwlOpenActivity.statusBarColor = statusBarColor;

        context.startActivity(intent);
    }

    /**
     * Sets or clears only the translucent-status bit and keeps the other window flags; the change
     * applies after the edited params are written back.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 初始化TitleBar的方法
     */
    private void initTitleBar(){
        // The order matters: the colour is applied first, and then any titleBarRes background
        // replaces it. When no colour is set, the primary colour is stored back into the static,
        // so later launches treat it as chosen.
        if (titleBarLeftRes != -1){
            titleBar.setLeftImg(titleBarLeftRes);
        }
        if (titleBarRightRes != -1){
            titleBar.setRightImg(titleBarRightRes);
        }
        if (titleBarColor != -1 ){
            titleBar.setBackgroundColor(titleBarColor);
        }else {
            //默认的颜色
            titleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            titleBarColor = getResources().getColor(R.color.colorPrimary);
        }

        if (titleBarRes != -1){
            titleBar.setBackgroundResource(titleBarRes);
        }

        if (titleTextColor != -1){
            titleBar.setTitleTextColor(titleTextColor);
        }else {
            titleTextColor = -1;
        }

        titleBar.setTitleText(title);
        // Refresh reloads the WebView and opens the loading dialog again; onProgressed at 100
        // stops the spinner and dismisses the dialog.
        titleBar.setRefreshLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.startRefresh();
                systemWebView.reload();
                progressDialog(KwlOpenActivity.this);
            }
        });

        // The left button goes through the same page-dependent exit logic as the back key.
        titleBar.setLeftLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // statusBarColor is passed to setStatusBarTintResource, so it must be a colour resource
        // id, not a colour value; translucency is turned on only on API 19 and above.
        if (statusBarColor != -1){
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true);
            }
            //本专题内容系统栏设置兼容沉浸式
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //使用资源文件设置状态栏颜色
            tintManager.setStatusBarTintResource(statusBarColor);
        }

        setContentView(R.layout.kwlopen_start);

        // Shown before anything loads, and dismissed when onProgressed first reports 100.
        progressDialog(this);
        // 读取要加载的地址
        try {
            openUrl = getIntent().getStringExtra("openUrl");
        } catch (Exception e) {
            Toast.makeText(KwlOpenActivity.this, "访问地址为空", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        title = getIntent().getStringExtra("title");
        userAgentStringList = getIntent().getStringArrayListExtra("userAgentList");
        token = getIntent().getStringExtra("token");


        systemWebView = (SystemWebView) findViewById(R.id.cordovaWebView);
        if (userAgentStringList != null && !userAgentStringList.isEmpty()){
            // Each token is appended after a space. For example, a default agent "X" with the list
            // [a, b] becomes "X a b".
            StringBuilder sb = new StringBuilder(systemWebView.getSettings().getUserAgentString());
            for (String userAgentString : userAgentStringList){
                sb.append(" ");
                sb.append(userAgentString);
            }
            systemWebView.getSettings().setUserAgentString(sb.toString());

        }
        systemWebView.setFocusableInTouchMode(true);
        // titleBar must be found before initTitleBar, which dereferences it for each setting.
        titleBar = (RefreshTitleBar) findViewById(R.id.open_title);

        titleBar.setLeftLis(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        initTitleBar();

        // With a null or empty URL nothing is loaded, and the loading dialog stays until progress
        // reaches 100.
        if (openUrl != null && !openUrl.isEmpty()) {
            loadUrl(openUrl);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runtime permissions are checked only when the device and the app's targetSdkVersion are
        // both 23 or higher; older setups grant them at install.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Skips the check while the missing-permission dialog is showing, so a resume caused
            // by that dialog does not request again over it.
            boolean isHavePermission = permissDialog == null ? false : permissDialog.isShowing();
            if(!isHavePermission) {
                if(permissionsChecker == null) {
                    permissionsChecker = new PermissionsChecker(this);
                }

                permissionsChecker.checkPermissions(this, REQUEST_CODE_REQUEST_PERMISSION);
            }
        }

    }


    @Override
    @TargetApi (
            value = 23
    )
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int length;
        int index;
        int grantResult;
        // Walks the results and returns as soon as it reaches the end with every entry equal to 0
        // (granted); an empty array also returns. The first non-zero entry breaks out of the loop
        // to the dialog below.
        if(requestCode == REQUEST_CODE_REQUEST_PERMISSION) {
            length = grantResults.length;
            index = 0;

            while(true) {
                if(index >= length) {
                    return;
                }

                grantResult = grantResults[index];
                if(grantResult != 0) {
                    break;
                }

                ++index;
            }

            // Keeping the dialog lets onResume see that it is showing and not start a second
            // request.
            permissDialog = permissionsChecker.showMissingPermissionDialog(this);
        }

    }


    @Override
    public void stopRefresh() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit logic; the method returns false for every key, including back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showDialog();
                break;
        }
        return false;
    }

    /**
     * Whether a page is on the account-opening server the screen was opened with (its "openUrl"):
     * the plugins let such pages use the bridge and navigate, and leave any other page to
     * Cordova's own rules (null).
     */
    public static Boolean ownPage(Activity activity, String url) {
        // String.valueOf turns a missing extra or a null url into the text "null", which parses
        // with a null scheme, so that case returns null and does not throw.
        Uri own = Uri.parse(String.valueOf(activity.getIntent().getStringExtra("openUrl")));
        Uri page = Uri.parse(String.valueOf(url));
        // Only the scheme and encoded authority (host plus any port or user info) are compared.
        // Two pages with the same scheme and host but different paths give TRUE; a different port
        // changes the authority and gives null.
        return own.getScheme() != null && own.getScheme().equals(page.getScheme()) && own.getEncodedAuthority() != null
                && own.getEncodedAuthority().equals(page.getEncodedAuthority()) ? Boolean.TRUE : null;
    }

    private void showDialog() {
        LogUtil.i("url--->" + systemWebView.getUrl());
        // A null URL (nothing loaded yet) becomes "", which matches neither fragment and falls
        // through to history or finish.
        String url = systemWebView.getUrl() == null ? "" : systemWebView.getUrl();
        // On the account-opening route, leaving needs confirmation. On the index route the screen
        // closes at once. Anywhere else back steps through WebView history and closes the screen
        // only when there is none.
        if (url.contains("index.html#/openAcct")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("当前在开户过程中，是否退出?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
            return;
        } else {
            if (url.contains("index.html#/index")) {
                finish();
            } else {
                if (systemWebView.canGoBack()) {
                    systemWebView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onProgressed(WebView view, int progress) {
        super.onProgressed(view, progress);
        // Progress 100 ends every loading indicator: the refresh spinner, the optional progress
        // bar and the loading dialog. Values below 100 only update the bar.
        if (progress == 100) {
            stopRefresh();
            if (titleBar != null && titleBar.isRefreshing()){
                titleBar.stopRefresh();
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            dismissProgressDialog();

        } else {
            // The bar is shown again when a new load starts after an earlier one hid it.
            if (progressBar != null && progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (progressBar != null)
            {
                progressBar.setProgress(progress);
            }

        }
    }
    //加载progress动画
    protected void progressDialog(Context context) {
        // Dismisses any dialog still showing before creating a new one, so a repeated refresh does
        // not leave an earlier dialog on screen that dismissProgressDialog cannot reach.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        pd = new Dialog(context, R.style.KWLTradeDialog);

        View progress_view = LayoutInflater.from(context).inflate(R.layout.kwl_stock_trade_dialog, null);
        pd.setContentView(progress_view);
        pd.show();

    }

    protected void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            // pd is set to null only after a showing dialog is dismissed; a dialog that is no
            // longer showing keeps its reference until the next progressDialog call.
            pd.dismiss();
            pd = null;
        }
    }
}
