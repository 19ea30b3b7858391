/*
 * Sends one form POST to GlobalConstants.serverPath carrying funcNo 700010, the global user_id and
 * the caller's flow_sn, token_key and channel_id, and re-sends it when the request fails. A single
 * AsyncHttpClient is created lazily in a static field and reused for every request. The static
 * callIdCount is shared by all calls: each failure increments it and re-enters fetchCallUuId with
 * the same arguments, and any success resets it to zero. A successful reply is parsed only to log
 * its error_no field.
 */
package com.pingan.paphone.utils;

import android.content.Context;

import com.pingan.paphone.GlobalConstants;
import com.pingan.pavideo.crash.utils.LogM;

import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;

public class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static AsyncHttpClient httpClient;
    static int callIdCount = 0;

    public static AsyncHttpClient getInstence(Context context) {
        if (null == httpClient)
            httpClient = new AsyncHttpClient();

        return httpClient;
    }

    /**
     * Returns as soon as the request is queued, and the outcome is seen only in the callbacks
     * below.
     */
    public static void fetchCallUuId(final Context mContext, String flow_sn, String token_key, String channel_id) {
        if (null == httpClient)
            httpClient = getInstence(mContext);

        LogM.d(TAG, " fetchCallUuId start -- user_id=" + GlobalConstants.user_id);
        RequestParams params = new RequestParams();
        try {
            params.put("funcNo", "700010");
            params.put("user_id", GlobalConstants.user_id);
            params.put("flow_sn", flow_sn);
            params.put("token_key", token_key);
            params.put("channel_id", channel_id);
            // 日志中隐藏 token_key
            LogM.d(TAG, "fetchCallUuId---params="
                    + params.toString().replace("token_key=" + token_key, "token_key=***"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // http 请求
        httpClient.post(GlobalConstants.serverPath, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String sJson = new String(responseBody);
                // Resetting here lets a later round of failures start again from zero retries.
                callIdCount = 0;
                try {
                    JSONObject jobj = new JSONObject(sJson);
                    // getString throws JSONException when error_no is absent, and that is caught
                    // and logged below like a body that is not JSON.
                    String error_no = jobj.getString("error_no");
                    LogM.d(TAG, "error_no=" + error_no);
                } catch (JSONException e) {
                    LogM.d(TAG, "fetchCallUuId-->呼叫号ee保存-->结果json解析失败。");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String sJson = "";
                if (responseBody != null) {
                    sJson = new String(responseBody);
                }
                // The count is checked before it is incremented, so failures seen at counts 0
                // through 5 each send a new request and the seventh consecutive failure reaches
                // the else branch.
                if (callIdCount <= 5) {
                    callIdCount++;
                    LogM.e(TAG, "fetchCallUuId---呼叫号保存重试 callIdCount=" + callIdCount);
                    fetchCallUuId(mContext, flow_sn, token_key, channel_id);
                } else {
                    LogM.e(TAG, "fetchCallUuId---呼叫号保存重试5次均失败。");
                }
            }
        });
    }
}
