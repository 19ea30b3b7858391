/*
 * Cordova plugin that reports whether a named PDF exists under the configured cache directory, and
 * opens it in PDFPreviewActivity, first writing it from Base64 when it is missing. Both actions
 * run inside execute, which stores the latest CallbackContext, CordovaInterface and plugin before
 * dispatching. onActivityResult later replies on that stored context, so a newer call replaces the
 * target of a pending preview's reply. Every failure replies through success with the result-0
 * object rather than through error.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.brirovo.sdk.activity.KwlOpenActivity;
import com.brirovo.sdk.activity.PDFPreviewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示协议,离线协议
 */
public class HKTakePhotaAndVideo extends CordovaPlugin {

    /**
     * Reply bodies: result 0 means failure or no file, 1 means the file is present or the preview
     * returned RESULT_OK, and 2 means the preview ended without RESULT_OK.
     */
    static final String RET_String_FALSE = "{\"result\":\"0\"}";
    static final String RET_String_TRUE = "{\"result\":\"1\"}";
    static final String RET_String_FINISH = "{\"result\":\"2\"}";

    /**
     * Filled once by the static initializer and shared by every instance, so every reply reuses
     * these same objects.
     */
    static  JSONObject RET_S_FALSE = null;
    static  JSONObject RET_S_TRUE = null;
    static JSONObject RET_S_FINISH = null;
    
    public static String packageName="";
    /**
     * Overwritten on each execute call, so onActivityResult answers whichever context arrived
     * last.
     */
    private CallbackContext callbackContext;

    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    private String tag="HKTakePhotaAndVideo";

    /**
     * Passed to startActivityForResult, but onActivityResult never checks it, so any result routed
     * to this plugin answers the stored context.
     */
    private final int REQUEST_OPEN_PDF = 100;
    static {
        try {
            RET_S_FALSE = new JSONObject(RET_String_FALSE);
            RET_S_TRUE = new JSONObject(RET_String_TRUE);
            RET_S_FINISH = new JSONObject(RET_String_FINISH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        // Delegates with the plugin's own cordova and this, so another plugin can also drive the
        // public overload with its own interface and target.
        return execute(cordova, this, action, args, callbackContext);
    }

    public boolean execute(CordovaInterface cordovaInterface, CordovaPlugin plugin, String action, JSONArray args, CallbackContext callbackContext) {
        this.cordovaInterface = cordovaInterface;
        this.cordovaPlugin = plugin;
        this.callbackContext = callbackContext;
        LogUtils.e(tag, "action-->" + action + "**args-->" + args.toString());
        // Without a cache directory neither action can resolve a file, so every action, unknown
        // ones included, gets result 0 and is reported as handled.
        if (TextUtils.isEmpty(KwlOpenConfig.getInstance().getFullCacheDir())) {
            callbackContext.success(RET_S_FALSE);
            return true;
        }
        if (action.equals("hasCachePDFProtocolFile")) {
            String protocolFileName;
            try {
                protocolFileName = args.getJSONObject(0).getString("protocol_FileName");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // A name such as "../x.pdf" resolves outside the cache directory; isInsideDir compares
            // canonical paths and rejects it with result 0 before any file check.
            File result = new File(KwlOpenConfig.getInstance().getFullCacheDir(), protocolFileName);
            if (!isInsideDir(new File(KwlOpenConfig.getInstance().getFullCacheDir()), result)) {
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // Only a regular file counts as present; a directory with that name reports result 0.
            if (result.exists() && result.isFile()) {
                //存在文件
                callbackContext.success(RET_S_TRUE);
                LogUtils.e(tag, "has local");
                return true;
            } else {
                //不存在
                callbackContext.success(RET_S_FALSE);
                LogUtils.e(tag, "no local");
                return true;
            }
        } else if (action.equals("previewProtocolPDFByJYBNative")) {
            //保存 本地pdf
            String protocolFileName;
            String title;
            String filePathBase64;
            String noticeText;
            String checkText = "";
            String pdfType;
            try {
                JSONObject ret = args.getJSONObject(0);
                protocolFileName = ret.getString("protocol_FileName");
                title = ret.getString("protocolTitle");
                filePathBase64 = ret.getString("PDF_BASE64");
                // subTitle, protocolType and checkboxText are optional, with protocolType
                // defaulting to "2" and the others to empty strings. A missing protocol_FileName,
                // protocolTitle or PDF_BASE64 aborts with result 0.
                noticeText = ret.optString("subTitle");
                pdfType = ret.optString("protocolType","2");
                checkText = ret.optString("checkboxText");
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            File result = new File(KwlOpenConfig.getInstance().getFullCacheDir(), protocolFileName);
            if (!isInsideDir(new File(KwlOpenConfig.getInstance().getFullCacheDir()), result)) {
                callbackContext.success(RET_S_FALSE);
                return true;
            }
            // An existing file is opened as it is, so the Base64 payload is ignored and a changed
            // PDF under the same name is not rewritten.
            if (result.exists() && result.isFile()) {
                //存在文件
                LogUtils.e(tag, "open local");
                Intent intent = new Intent(cordovaInterface.getActivity(), PDFPreviewActivity.class);
                intent.putExtra("TITLE_BAR_COLOR", KwlOpenActivity.titleBarColor);
                intent.putExtra("TITLE_BAR_COLOR_RES", KwlOpenActivity.titleBarRes);
                intent.putExtra("TITLE_TXT_COLOR", KwlOpenActivity.titleTextColor);
                intent.putExtra("TITLE_LEFT_RES", KwlOpenActivity.titleBarLeftRes);
                intent.putExtra("STATUS_COLOR", KwlOpenActivity.statusBarColor);
                intent.putExtra("PDF_PATH", result.getAbsolutePath());
                intent.putExtra("PDF_TITLE", title);
                intent.putExtra("PDF_NOTICE_TEXT", noticeText);
                intent.putExtra("PDF_CHECK_TEXT",checkText);
                intent.putExtra("PDF_TYPE",pdfType);
                // No reply is sent here; the answer is deferred to onActivityResult, which reports
                // how the preview ended.
                cordovaInterface.startActivityForResult(cordovaPlugin,intent, REQUEST_OPEN_PDF);
                return true;
            } else if (result.exists() && result.isDirectory()) {
                callbackContext.success(RET_S_FALSE);
                return true;
            } else {
                // Missing file: parent directories are created first, then an empty file, so the
                // stream below writes into a file that already exists.
                File parent = result.getParentFile();
                parent.mkdirs();
                try {
                    result.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackContext.success(RET_S_FALSE);
                    return true;
                }
                try {
                    FileOutputStream fos = new FileOutputStream(result);
                    // The whole decoded array is written in one call and the stream is closed
                    // before the preview starts, so the activity reads the complete file.
                    byte[] buffer = Base64.decode(filePathBase64, Base64.DEFAULT);
                    fos.write(buffer);
                    fos.close();
                    Intent intent = new Intent(cordovaInterface.getActivity(), PDFPreviewActivity.class);
                    LogUtils.e(tag, "save open");
                    intent.putExtra("TITLE_BAR_COLOR", KwlOpenActivity.titleBarColor);
                    intent.putExtra("TITLE_BAR_COLOR_RES", KwlOpenActivity.titleBarRes);
                    intent.putExtra("TITLE_TXT_COLOR", KwlOpenActivity.titleTextColor);
                    intent.putExtra("STATUS_COLOR", KwlOpenActivity.statusBarColor);
                    intent.putExtra("TITLE_LEFT_RES", KwlOpenActivity.titleBarLeftRes);
                    intent.putExtra("PDF_PATH", result.getAbsolutePath());
                    intent.putExtra("PDF_TITLE", title);
                    intent.putExtra("PDF_NOTICE_TEXT", noticeText);
                    intent.putExtra("PDF_CHECK_TEXT",checkText);
                    intent.putExtra("PDF_TYPE",pdfType);
                    // Same launch and extras as the cached branch; the reply again waits for
                    // onActivityResult.
                    cordovaInterface.startActivityForResult(cordovaPlugin,intent, REQUEST_OPEN_PDF);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    callbackContext.success(RET_S_FALSE);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    callbackContext.success(RET_S_FALSE);
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Bridge access and navigation are granted only to URLs that KwlOpenActivity.ownPage
        // accepts, while requests and external URLs are always allowed.
        return KwlOpenActivity.ownPage(cordova.getActivity(), url);
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return true;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return true;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return KwlOpenActivity.ownPage(cordova.getActivity(), url);
    }

    /**
     * Appends a separator to the base before the prefix test, so with base /cache a sibling path
     * such as /cache2/a.pdf fails. Canonical paths resolve ".." first, and any IOException counts
     * as outside.
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode alone decides the reply: RESULT_OK gives result 1, and anything else,
        // RESULT_CANCELED included, gives result 2.
        if (resultCode == Activity.RESULT_OK) {
            callbackContext.success(RET_S_TRUE);
            return;
        }
        callbackContext.success(RET_S_FINISH);
    }
}
