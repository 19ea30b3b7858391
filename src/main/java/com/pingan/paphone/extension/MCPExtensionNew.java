/*
 * Gets a dynamic phone extension and its SIP credentials from an HTTP service, keeps it alive
 * while in use, and releases it afterwards; when none is free, it runs a queue and polls for one.
 * Results go back to the caller as Handler messages using the public int codes, and successful
 * lookups also write the account, password and SIP server into GlobalVarHolder statics. Three
 * independent java.util.Timer loops drive the work: a periodic refresh of the held extension, a
 * 10-second poll while queued, and a 59-second queue-position update. All share the instance
 * fields extensionNumber, tokenKey, ticketNoTemp, queueNoTemp and tempCeil, so a successful
 * getExtension or polling result must come before refresh, release, callDo or uploadConnectTime
 * send meaningful values.
 */
package com.pingan.paphone.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.extension.domain.ExtensionDateBean;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.pavideo.main.GlobalVarHolder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;

/**
 * @Description: 获取分机号及刷新
 */
public class MCPExtensionNew {
    private static final String TAG = "shadowfaxghh";
    /**
     * Read once, when the instance is constructed; if GlobalConstants.systemId changes later, this
     * object keeps the old value.
     */
    private final String SYSTEMID = GlobalConstants.systemId;// 系统ID，在配置查询之后取
    /**
     * Used only as the private-key input to createToken when building the signed queue-info
     * request.
     */
    private static final String MCPTOKEN = "YOUR_MCP_TOKEN";// 同MCP约定的私钥
    private static final String DYNAMICFLAG = "1";// 动态分机标识
    /**
     * Static and mutable, so every instance sends whatever value was last assigned here.
     */
    public static String LOCATION = "1";// 归属地
    private long expiryDate;
    /**
     * Set from the server's extensionInfo on a successful get or poll, then sent back by refresh,
     * release, uploadConnectTime and openaccAddLog.
     */
    public String tokenKey = "";
    private String extensionNumber = "";
    /**
     * Public so the caller can set a release reason before releaseByPost, which sends it as rlmsg.
     */
    public String releaseMSG = "";
    /**
     * Queue ticket from the last "F" response; pollingExtension and abandonedQueue send it, and a
     * successful abandon clears it.
     */
    private String ticketNoTemp;
    /**
     * Last queue count from the server; the polling handler also feeds it into tempCeil.
     */
    public String queueNoTemp;
    /**
     * 获取分机号重试次数
     */
    private int getCount = 0;
    /**
     * 释放分机号重试次数
     */
    private int releaseCount = 0;
    /**
     * 刷新分机号重试次数
     */
    private int refreshCount = 0;
    /**
     * 保存录音流水号重试次数
     */
    private int callDoCount = 0;
    private Context mContext;
    private Gson gson;
    /**
     * Lowest wait figure reported so far; 0 means none yet. The polling handler sets it from
     * queueNo and queueHandler caps new estimates with it, so the shown number never rises.
     */
    private Double tempCeil = 0.0;
    /**
     * 执行刷新分机任务的定时器
     */
    private Timer timeRefresh;
    /**
     * 刷新分机号定时任务
     */
    private ExtensionRefreshTask taskRefresh;
    /**
     * 执行刷新排队人数任务的定时器
     */
    private Timer queueDetailTimer;
    /**
     * 刷新排队人数定时任务
     */
    private QueueDetailTask taskQueueDetail;
    private String userId = "";
    private String mobile = "";
    /**
     * Message.what codes sent to mHandler; arg1 on the fail codes tells the receiver which failure
     * path produced them.
     */
    public static final int GET_EXTENSION_SUCCESS_NEW = 200;
    public static final int GET_EXTENSION_FAIL_NEW = 204;
    public static final int POLLING_EXTENSION_GET_SUCCESS_NEW = 211;
    public static final int POLLING_EXTENSION_GET_FAILED_NEW = 212;
    public static final int GET_QUEUEDEDEDAIL_OK_NEW = 241;
    public static final int GET_QUEUEDEDEDAIL_FAIL_NEW = 242;
    public static final int REFRESH_EXTENSION_GET_FAILED_NEW = 251;
    private String serviceType = "";
    private String callDoURL = "";
    private String mcpUrl = "";
    private String releaseMcpUrl = "";
    private String channelId = "";
    private String refreshMcpUrl = "";
    private String abandonedQueueUrl = "";
    private String pollingExtensionUrl = "";
    private String refreshQueueInfoUrl = "";
    /**
     * Every result path calls this directly, so it must be non-null before any request whose
     * outcome is reported.
     */
    private Handler mHandler = null;
    private Timer pollingExtensionTimer;
    private PollingExtensionTask pollingExtensionTask;
    /**
     * Counts polling failures of both kinds since the last successful poll; only a success resets
     * it.
     */
    private int pollingCount = 0;
    /**
     * Only counted; a failed abandon is not retried anywhere in this class.
     */
    private int abandonedCount = 0;
    /**
     * Expiry sent with getQueueInfo, refreshed by setTempTokenKey on every call together with
     * tempTokenKey.
     */
    private long tempExpiryDate;
    private String tempTokenKey;
    private int getQueueInfoCount = 0;

    /**
     * Copies every endpoint URL out of GlobalConstants at construction, so later changes to those
     * globals do not reach this instance.
     */
    public MCPExtensionNew(Context ctx, String userId, String channelId,
                           String mobile, Handler handler) {
        this.mContext = ctx;
        this.userId = userId;
        this.mobile = mobile;
        mHandler = handler;
        serviceType = GlobalConstants.SERVICE_URL_TYPE;
        this.channelId = channelId;
        abandonedQueueUrl = GlobalConstants.Abandoned_Queue_Url;
        pollingExtensionUrl = GlobalConstants.Polling_Extension_Url;
        mcpUrl = GlobalConstants.MCP_URL;
        releaseMcpUrl = GlobalConstants.Release_Extension_Url;
        refreshMcpUrl = GlobalConstants.Refresh_Url;
        callDoURL = GlobalConstants.SAVE_VOICE_URL;
        refreshQueueInfoUrl = GlobalConstants.GET_QUEUE_INFO_URL;
    }

    /**
     * Posts the extension request asynchronously; the outcome arrives in getExtensionHandler,
     * which either stores the extension or starts the retry and queue logic.
     */
    public void getExtension() {
        RequestParams params = new RequestParams();
        params.put("dynamicFlag", DYNAMICFLAG);// 动态分机标识
        params.put("systemId", SYSTEMID);// 系统ID
        params.put("location", LOCATION);// 归属地
        params.put("channelId", channelId);// 渠道号

        // terminalID is sent only when a device id is known; otherwise the parameter is left out.
        if (GlobalConstants.DEVICE_ID != null) {// 终端号
            params.put("terminalID", GlobalConstants.DEVICE_ID);
        }
        params.put("userId", userId); // 用户号码
        params.put("mobile", mobile); // 电话
        new StringBuilder("MCPExtensionNew--->").append(params.toString());
        HttpUtils.getInstence(mContext).post(mcpUrl, params,
                getExtensionHandler);
    }

    /**
     * Parses the JSON reply into ExtensionDateBean; bad JSON or an empty data block counts as a
     * failed attempt and goes to the retry path.
     */
    AsyncHttpResponseHandler getExtensionHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);

            ExtensionDateBean mExtensionDateBean;
            try {
                gson = new Gson();
                mExtensionDateBean = gson
                        .fromJson(response,
                                ExtensionDateBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                getExtentionFailedHandle();
                return;
            }
            // Missing data is handled like a network failure, so it uses up one of the three
            // retries.
            if (mExtensionDateBean == null || mExtensionDateBean.data == null
                    || mExtensionDateBean.data.equals("null")
                    || mExtensionDateBean.data.equals("")) {
                getExtentionFailedHandle();
                return;
            }
            // Flag "S" means an extension was assigned; all GlobalVarHolder values are written
            // before the success message, so the receiver sees them already set.
            if ("S".equals(mExtensionDateBean.data.flag)) {
                extensionNumber = mExtensionDateBean.data.extensionInfo.extensionNumber;
                new StringBuilder("MCPExtensionNew--->获取分机号成功,分机号：").append(extensionNumber);
                // Both the account and the local extensionNumber hold the assigned number, and
                // getQueueInfo later sends this account as its callerNum.
                GlobalVarHolder.account = extensionNumber;
                GlobalVarHolder.password = mExtensionDateBean.data.extensionInfo.password;
                GlobalVarHolder.SBCIP = mExtensionDateBean.data.systemInfo.sipServer;
                GlobalVarHolder.SBCDomain = mExtensionDateBean.data.systemInfo.realm;
                // 这里修改域名
                if ("gcc-sip-stg-paic.com.cn".equals(GlobalVarHolder.SBCDomain)) {
                    GlobalVarHolder.SBCDomain = "gcc-sip-stg.paic.com.cn";
                }
                GlobalVarHolder.SBCPort = mExtensionDateBean.data.systemInfo.sipServerPort;
                tokenKey = mExtensionDateBean.data.extensionInfo.tokenKey;
                // Resetting on success lets a later call to getExtension again get the full three
                // retries.
                getCount = 0;
                mHandler.sendEmptyMessage(GET_EXTENSION_SUCCESS_NEW);
            } else if ("F".equals(mExtensionDateBean.data.flag)) {
                // 排队分机号等待流程
                //ticketNo票据号；queueNo当前排队人数
                if (mExtensionDateBean.ticketNo != null && mExtensionDateBean.queueNo != null) {
                    // A queue ticket was issued: the count and ticket are saved for
                    // pollingExtension, and arg1 = 1 marks this as the immediate-queue case rather
                    // than exhausted retries.
                    queueNoTemp = mExtensionDateBean.queueNo;
                    ticketNoTemp = mExtensionDateBean.ticketNo;
                    Message msg = mHandler.obtainMessage(GET_EXTENSION_FAIL_NEW);
                    //即时排队
                    msg.arg1 = 1;
                    msg.sendToTarget();
                } else {
                    getExtentionFailedHandle();
                }
            } else {
                // Any flag other than "S" or "F" is counted as a failed attempt.
                getExtentionFailedHandle();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            getExtentionFailedHandle();
        }
    };

    /**
     * 获取分机号失败处理，最多重试3次，之后通知失败
     */
    public void getExtentionFailedHandle() {
        // The counter rises before the check, so failures 1 to 3 each retry and the fourth gives
        // up; for example, with getCount at 3, one more failure makes it 4 and the failure message
        // is sent.
        getCount++;
        new StringBuilder("MCPExtensionNew--->获取分机号重试次数：").append(getCount);
        // Each retry sleeps 10 seconds on a new plain thread before posting again, so it does not
        // block the HTTP callback thread.
        if (getCount <= 3) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(10000);
                    getExtension();
                }
            }.start();
        } else {
            // arg1 = 0 tells the receiver the retries ran out, unlike the arg1 = 1 sent when a
            // queue ticket is issued.
            Message msg = mHandler.obtainMessage(GET_EXTENSION_FAIL_NEW);
            //非即时排队
            msg.arg1 = 0;
            msg.sendToTarget();
        }
    }

    /**
     * 轮询分机号
     */
    public void pollingExtension() {
        // Called every 10 seconds by PollingExtensionTask; it sends the saved queue count and
        // ticket, so it needs a prior "F" response that set them.
        RequestParams params = new RequestParams();
        params.put("queueNo", queueNoTemp);
        params.put("ticketNo", ticketNoTemp);
        params.put("channelId", channelId);
        new StringBuilder("MCPExtensionNew--->").append(params.toString());
        HttpUtils.getInstence(mContext).post(pollingExtensionUrl, params,
                pollingHandler);
    }

    /**
     * Decides whether the queued request has now been given an extension, is still waiting, or has
     * failed.
     */
    AsyncHttpResponseHandler pollingHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);

            try {
                gson = new Gson();
                ExtensionDateBean mExtensionDateBean = gson
                        .fromJson(response,
                                ExtensionDateBean.class);
                // An empty reply passes 1, which lets pollingFailedHandle give up after enough
                // failures.
                if (mExtensionDateBean == null
                        || mExtensionDateBean.data == null
                        || mExtensionDateBean.data.equals("null")
                        || "".equals(mExtensionDateBean.data)) {
                    pollingFailedHandle(1);
                } else {
                    // Either flag at "F" means the request is still waiting. This check comes
                    // first, so a reply with flag "S" but useAbleExtensionFlag "F" is still
                    // treated as waiting.
                    if ("F".equals(mExtensionDateBean.data.flag)// 分机状态
                            // "F"-若无可用分机
                            // "S"-有可用分机
                            || "F".equals(mExtensionDateBean.data
                            .useAbleExtensionFlag)) {// 分机使用状态
                        // " F"-全忙"S"-有空闲
                        queueNoTemp = mExtensionDateBean.queueNo;
                        ticketNoTemp = mExtensionDateBean.ticketNo;
                        // A null or non-numeric queueNo throws here and is caught below, where it
                        // counts as a failure of kind 0.
                        int a = Integer.parseInt(queueNoTemp);
                        if (a == 0) {
                            queueNoTemp = "1";
                        }
                        // The server's count becomes the ceiling for later queueHandler estimates;
                        // a count of 0 is raised to 1, so a started queue never shows zero.
                        tempCeil = Double.parseDouble(queueNoTemp);
                        mHandler.obtainMessage(POLLING_EXTENSION_GET_FAILED_NEW)
                                .sendToTarget();
                    } else if ("S".equals(mExtensionDateBean.data.flag)) {
                        // Same credential publishing as the direct success path, but the polling
                        // timer keeps running; stopPollingExtention must be called separately.
                        extensionNumber = mExtensionDateBean.data.extensionInfo.extensionNumber;
                        new StringBuilder("MCPExtensionNew--->pollingExtension-->获取分机号成功,分机号：")
                                .append(extensionNumber);
                        GlobalVarHolder.account = extensionNumber;
                        GlobalVarHolder.password = mExtensionDateBean.data.extensionInfo.password;
                        GlobalVarHolder.SBCIP = mExtensionDateBean.data.systemInfo.sipServer;
                        GlobalVarHolder.SBCDomain = mExtensionDateBean.data.systemInfo.realm;
                        // 这里修改域名
                        if ("gcc-sip-stg-paic.com.cn"
                                .equals(GlobalVarHolder.SBCDomain)) {
                            GlobalVarHolder.SBCDomain = "gcc-sip-stg.paic.com.cn";
                        }
                        GlobalVarHolder.SBCPort = mExtensionDateBean.data.systemInfo.sipServerPort;
                        tokenKey = mExtensionDateBean.data.extensionInfo.tokenKey;
                        // Only a success resets the polling failure count; a still-waiting reply
                        // leaves it unchanged.
                        pollingCount = 0;
                        mHandler.obtainMessage(
                                POLLING_EXTENSION_GET_SUCCESS_NEW)
                                .sendToTarget();
                    }
                }
            } catch (Exception e) {
                new StringBuilder("MCPExtensionNew--->pollingExtension-->轮询分机号异常: ")
                        .append(e.getMessage());
                // Kind 0 only adds to the count, so parse exceptions alone never trigger
                // abandoning the queue.
                pollingFailedHandle(0);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (responseBody != null) {
                new String(responseBody);
            }
            // Network failures are kind 1 and can lead to abandoning the queue.
            pollingFailedHandle(1);
        }
    };

    /**
     * when polling fail,count also increase.
     * Explanation:
     * 1.method:onSuccess(...)[try catch exception];
     * 2.method:onFailure(...) also invoke this method
     *
     * @param i 1 时超过重试次数后放弃排队并通知失败
     */
    public void pollingFailedHandle(int i) {
        // The count rises for every kind, but only kind 1 checks the limit. For example, after ten
        // counted failures of any kind, the next kind-1 failure makes the count 11 and ends the
        // queue.
        pollingCount++;
        new StringBuilder("MCPExtensionNew--->轮询分机号重试次数：")
                .append(pollingCount);
        // For kind 0 the method returns after counting and never checks the limit.
        if (i != 1) {
            return;
        }
        // Polling is stopped before abandonedQueue so no further poll runs with a ticket being
        // withdrawn; arg1 = 1 on the failed code marks this as giving up, unlike the plain
        // still-waiting message.
        if (pollingCount > 10) {
            stopPollingExtention();
            abandonedQueue();
            Message msg = mHandler
                    .obtainMessage(POLLING_EXTENSION_GET_FAILED_NEW);
            msg.arg1 = 1;
            msg.sendToTarget();
        }

    }

    /**
     * 放弃排队
     */
    public void abandonedQueue() {
        // Without a ticket there is nothing to withdraw, so the call returns without any request.
        if (ticketNoTemp == null || "".equals(ticketNoTemp)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("ticketNo", ticketNoTemp);
        params.put("channelId", channelId);
        new StringBuilder("MCPExtensionNew--->abandonedQueue参数:").append(params.toString());
        HttpUtils.getInstence(mContext).post(abandonedQueueUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            JSONObject json = new JSONObject(response);
                            String responseCode = json
                                    .getString("responseCode");
                            // responseCode "0" means the server accepted the withdrawal; the queue
                            // fields are cleared so later polls or abandons do not reuse the old
                            // ticket.
                            if ("0".equals(responseCode)) {
                                queueNoTemp = "";
                                ticketNoTemp = "";
                            } else {
                                // A non-"0" code or bad JSON only counts the failure.
                                abandonedQueueFailedHandle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            abandonedQueueFailedHandle();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (responseBody != null) {
                            new String(responseBody);
                        }
                        abandonedQueueFailedHandle();
                    }
                });
    }

    /**
     * Only increments and logs the count; no retry is started from here.
     */
    public void abandonedQueueFailedHandle() {
        abandonedCount++;
        new StringBuilder("MCPExtensionNew--->abandonedQueue-->放弃排队重试次数：")
                .append(abandonedCount);
    }

    /**
     * Run by ExtensionRefreshTask at the occupied interval to keep the held extension alive,
     * sending the current extensionNumber and tokenKey.
     */
    public void refreshByPost() {
        RequestParams params = new RequestParams();
        params.put("extensionNumber", extensionNumber);
        params.put("tokenKey", tokenKey);
        params.put("channelId", channelId);
        new StringBuilder("MCPExtensionNew--->refreshByPost参数：").append(params.toString());
        HttpUtils.getInstence(mContext).post(refreshMcpUrl, params,
                refreshHandler);
    }

    /**
     * A reply with status "fail", an unparsable reply or a null bean counts a failure; any other
     * status resets the count.
     */
    final AsyncHttpResponseHandler refreshHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                gson = new Gson();
                ExtensionDateBean mExtensionDateBean = gson
                        .fromJson(response,
                                ExtensionDateBean.class);
                if (mExtensionDateBean != null) {
                    if ("fail".equals(mExtensionDateBean.status)) {
                        refreshFailedHandle();
                    } else {
                        // A reply that is not "fail" counts as a refresh, even when status is
                        // missing.
                        refreshCount = 0;
                    }
                } else {
                    refreshFailedHandle();
                }
            } catch (JsonSyntaxException e1) {
                e1.printStackTrace();
                refreshFailedHandle();
            } catch (Exception e) {
                new StringBuilder("MCPExtensionNew--->refreshByPost->刷新分机号失败--Exception:")
                        .append(e.getMessage());
                e.printStackTrace();
                refreshFailedHandle();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            new StringBuilder("MCPExtensionNew--->刷新分机号失败原因：")
                    .append(error.getMessage());
            refreshFailedHandle();
        }
    };

    /**
     * Only counts; the next timer run is the only further refresh attempt.
     */
    public void refreshFailedHandle() {
        refreshCount++;
        new StringBuilder("MCPExtensionNew--->refreshByPost->刷新分机号重试次数：")
                .append(refreshCount);
    }

    /**
     * Counts up before checking, so up to three delayed re-sends follow failures 1 to 3; each
     * waits 10 seconds on its own thread, then calls releaseByPost again.
     */
    public void releaseExtentionFailedHandle() {
        releaseCount++;
        new StringBuilder("MCPExtensionNew->releaseByPost释放分机号重试次数：")
                .append(releaseCount);
        // After the third retry fails, nothing more happens and the caller gets no message.
        if (releaseCount <= 3) {
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(10000);
                    releaseByPost();
                }
            }.start();
        }
    }

    public void releaseByPost() {
        // A null extension or token goes straight to the retry path, and only when a handler
        // exists; the fields start as empty strings, so only a server reply can make them null.
        if (extensionNumber == null || tokenKey == null) {
            if (mHandler != null) {
                releaseExtentionFailedHandle();
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.put("extensionNumber", extensionNumber);
        params.put("tokenKey", tokenKey);
        params.put("channelId", channelId);
        params.put("rlmsg", releaseMSG);
        new StringBuilder("MCPExtensionNew->releaseByPost->params:").append(params.toString());
        HttpUtils.getInstence(mContext).post(releaseMcpUrl, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);

                        try {
                            gson = new Gson();
                            ExtensionDateBean mExtensionDateBean = gson
                                    .fromJson(response,
                                            ExtensionDateBean.class);
                            // Release succeeds only when data.flag is "S"; that resets the counter
                            // for the next release.
                            if (mExtensionDateBean != null
                                    && mExtensionDateBean.data != null
                                    && "S".equals(mExtensionDateBean.data.flag)) {
                                releaseCount = 0;
                            } else {
                                releaseExtentionFailedHandle();
                            }
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                            releaseExtentionFailedHandle();
                        } catch (Exception e) {
                            new StringBuilder("MCPExtensionNew->释放分机号--->Exception--")
                                    .append(e.getMessage());
                            e.printStackTrace();
                            releaseExtentionFailedHandle();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (responseBody != null) {
                            new String(responseBody);
                        }
                        error.getMessage();
                        releaseExtentionFailedHandle();
                    }
                });
    }

    /**
     * Builds the signed token: SHA-1 over privateKey + systemId + date encoded as GBK, returned as
     * lowercase hex of two characters per byte, so 40 characters for the 20-byte digest.
     */
    private static String createToken(String privateKey, String systemId,
                                      long date) throws NoSuchAlgorithmException {
        // The date is joined as its decimal digits, so the server must rebuild the string from the
        // same expiry value it received.
        String str = privateKey + systemId + date;

        // In Java's MessageDigest, "SHA" names SHA-1; an unavailable algorithm is thrown to the
        // caller, and setTempTokenKey catches it.
        MessageDigest sha1 = MessageDigest.getInstance("SHA");
        try {
            sha1.update(str.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] code = sha1.digest();

        StringBuffer sBuffer = new StringBuffer();
        for (byte ss : code) {
            // Masking with 0xFF makes negative bytes positive; for a byte of 0x0A, toHexString
            // gives "a" and it is padded to "0a".
            String stry = Integer.toHexString(0xFF & ss);
            if (stry.length() == 1) {
                stry = "0" + stry;
            }
            sBuffer.append(stry);
        }

        return sBuffer.toString();
    }

    /**
     * 保存调用流水号
     *
     * @param callId 调用流水号
     */
    public void callDo(final String callId) {
        // Posts the call record pairing this extension with GlobalVarHolder.callTo and the given
        // callId; success is ignored and failures are re-sent at once.
        RequestParams params = new RequestParams();
        params.put("callerNumber", extensionNumber);
        params.put("calleeNumber", GlobalVarHolder.callTo);
        params.put("recordFlag", "1");
        params.put("systemId", SYSTEMID);
        params.put("callId", callId);
        new StringBuilder("MCPExtensionNew-->保存录音流水号--params=").append(params.toString());
        HttpUtils.getInstence(mContext).post(callDoURL, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (responseBody != null) {
                            new String(responseBody);
                        }
                        // callDoCount is kept on the instance and only ever increases, so the
                        // three immediate re-sends are shared by every callDo on this object, not
                        // given to each callId.
                        callDoCount++;
                        if (callDoCount <= 3) {
                            callDo(callId);
                        }
                        error.getMessage();
                    }
                });

    }

    /**
     * Counts queue-info failures; the fourth failure in a row stops the queue timer and sends
     * GET_QUEUEDEDEDAIL_FAIL_NEW, and any success resets the count.
     */
    public void getQueueInfoFailedHandle() {
        getQueueInfoCount++;
        new StringBuilder("MCPExtensionNew--->获取排队人数重试次数：")
                .append(getQueueInfoCount);
        if (getQueueInfoCount > 3) {
            stopQueueRefresh();
            mHandler.obtainMessage(GET_QUEUEDEDEDAIL_FAIL_NEW).sendToTarget();
        }
    }

    /**
     * 获取排队人数
     */
    public void getQueueInfo() {
        // A new expiry and token are built on every call, so each request carries a signature that
        // runs ten minutes from now.
        setTempTokenKey();

        RequestParams params = new RequestParams();
        // Sends the extension account as the caller and the dialled short number as the queue;
        // both must already be set in GlobalVarHolder.
        params.put("callerNum", GlobalVarHolder.account);// 客户发起呼叫的号码
        params.put("queueNo", GlobalVarHolder.callTo);// 呼入的短号
        params.put("systemId", SYSTEMID);// 来源系统
        params.put("expiryDate", String.valueOf(tempExpiryDate));// 过期时间(毫秒计算)
        params.put("tokenKey", tempTokenKey);// 秘钥
        new StringBuilder("MCPExtensionNew-->getQueueInfo--params=").append(params.toString());
        HttpUtils.getInstence(mContext).post(refreshQueueInfoUrl, params,
                queueHandler);
    }

    /**
     * Turns the queue position into a wait estimate in rounds: people ahead divided by online
     * agents, rounded up, and capped at the lowest value seen before.
     */
    AsyncHttpResponseHandler queueHandler = new AsyncHttpResponseHandler() {
        // Kept per handler instance; it holds only the latest computed estimate, and the
        // cross-call cap lives in tempCeil.
        private Double ceil = 1.0;

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                gson = new Gson();
                ExtensionDateBean mExtensionDateBean = gson
                        .fromJson(response,
                                ExtensionDateBean.class);
                if (mExtensionDateBean == null) {
                    getQueueInfoFailedHandle();
                    return;
                }
                if (mExtensionDateBean.data == null
                        || mExtensionDateBean.data.equals("null")
                        || mExtensionDateBean.data.equals("")) {
                    getQueueInfoFailedHandle();
                    return;
                }
                String msg = mExtensionDateBean.data.message;
                String flag = mExtensionDateBean.data.flag;
                new StringBuilder("MCPExtensionNew--->getQueueInfo--flag=").append(flag).append("-msg=").append(msg);
                new StringBuilder("MCPExtensionNew--->getQueueInfo---queueInfo=").append(mExtensionDateBean.data.queueInfo.toString());

                // A null queueInfo throws here and is caught at the end, so it counts as a failure
                // like other bad replies.
                String peopleCount = mExtensionDateBean.data.queueInfo.queuePosition;

                if (peopleCount == null || "".equals(peopleCount.trim())) {
                    getQueueInfoFailedHandle();
                    return;
                }
                // The flag is checked after the position, so a reply missing either one counts as
                // a single failure.
                if (!"S".equals(flag)) {//F 获取号码失败
                    getQueueInfoFailedHandle();
                    return;
                }

                // A non-numeric watingTime throws before the count is reset, so that reply still
                // counts as a failure.
                int time = Integer.parseInt(mExtensionDateBean.data.queueInfo.watingTime);

                // Reset only after every check and parse above has passed.
                getQueueInfoCount = 0;
                // For example, 7 people ahead and 3 agents online gives ceil(7 / 3) = 3; with no
                // agents online the estimate is set to 1 to avoid dividing by zero.
                double a = Double.parseDouble(peopleCount);
                double b = Double.parseDouble(mExtensionDateBean.data.queueInfo.agentOnline);
                if (b != 0) {
                    ceil = Math.ceil(a / b);
                } else {
                    ceil = 1.0;
                }
                // Taking the minimum keeps the shown figure from going up. For example, with
                // tempCeil 3 and a new estimate of 5, the result stays 3; 0 means no earlier
                // value, so no cap is applied.
                if (tempCeil != 0) {

                    ceil = ceil <= tempCeil ? ceil : tempCeil;
                }

                // The capped value becomes the next call's ceiling, so it only ever falls or stays
                // the same.
                tempCeil = ceil;
                Message msgObj = mHandler.obtainMessage(GET_QUEUEDEDEDAIL_OK_NEW);
                // arg2 carries the server's waiting time unchanged, and obj carries the estimate
                // as a whole-number string such as "3".
                msgObj.arg2 = time;
                msgObj.obj = "" + ceil.intValue();
                mHandler.sendMessage(msgObj);
            } catch (Exception e) {
                e.printStackTrace();
                getQueueInfoFailedHandle();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            error.getMessage();
            getQueueInfoFailedHandle();
        }
    };

    /**
     * Stops any earlier refresh loop first, so repeated calls never run two timers; new Timer and
     * task objects are then needed because cancelled ones cannot be scheduled again.
     */
    public void startTimerRefresh() {
        stopTimerRefresh();
        if (timeRefresh == null) {
            timeRefresh = new Timer();
        }
        if (taskRefresh == null) {
            taskRefresh = new ExtensionRefreshTask();
        }
        // The first refresh runs at once, then every occupiedInterval seconds; the value is
        // multiplied by 1000 to get milliseconds.
        timeRefresh.scheduleAtFixedRate(taskRefresh, 0,
                1000 * GlobalConstants.occupiedInterval);
    }

    public void stopTimerRefresh() {
        if (timeRefresh != null) {
            timeRefresh.cancel();
            timeRefresh = null;
        }
        if (taskRefresh != null) {
            taskRefresh.cancel();
            taskRefresh = null;
        }
    }

    /**
     * Same restart pattern as the refresh loop: the queue position is fetched at once, then every
     * 59 seconds.
     */
    public void startQueueRefresh() {
        stopQueueRefresh();

        if (queueDetailTimer == null) {
            queueDetailTimer = new Timer();
        }
        if (taskQueueDetail == null) {
            taskQueueDetail = new QueueDetailTask();
        }
        queueDetailTimer.scheduleAtFixedRate(taskQueueDetail, 0, 59000);
    }

    public void stopQueueRefresh() {
        if (queueDetailTimer != null) {
            queueDetailTimer.cancel();
            queueDetailTimer = null;
        }
        if (taskQueueDetail != null) {
            taskQueueDetail.cancel();
            taskQueueDetail = null;
        }
    }

    /**
     * Polls for a free extension at once, then every 10 seconds; a still-waiting reply does not
     * stop the loop, so only a poll success handled by the caller, giving up, or
     * stopPollingExtention ends it.
     */
    public void startPollingExtention() {
        stopPollingExtention();
        if (pollingExtensionTimer == null) {
            pollingExtensionTimer = new Timer();
        }
        if (pollingExtensionTask == null) {
            pollingExtensionTask = new PollingExtensionTask();
        }
        pollingExtensionTimer.scheduleAtFixedRate(pollingExtensionTask, 0,
                10000);
    }

    public void stopPollingExtention() {
        if (pollingExtensionTimer != null) {
            pollingExtensionTimer.cancel();
            pollingExtensionTimer = null;
        }
        if (pollingExtensionTask != null) {
            pollingExtensionTask.cancel();
            pollingExtensionTask = null;
        }
    }

    /**
     * These TimerTasks run on their Timer's own thread and only start the asynchronous posts;
     * replies come back through the matching response handlers.
     */
    class ExtensionRefreshTask extends TimerTask {
        @Override
        public void run() {
            refreshByPost();
        }
    }

    class QueueDetailTask extends TimerTask {
        @Override
        public void run() {
            // Skips a run when the context or handler is missing, rather than posting a request
            // whose reply could not be reported.
            if (mContext == null || mHandler == null) {
                return;
            }
            getQueueInfo();
        }
    }

    class PollingExtensionTask extends TimerTask {

        @Override
        public void run() {
            pollingExtension();
        }

    }

    /**
     * Sets the expiry and token as a pair; if SHA-1 is unavailable the exception is only printed,
     * and tempTokenKey keeps its previous value.
     */
    private void setTempTokenKey() {
        try {
            // Ten minutes is 10 × 60 × 1000 = 600000 ms after the current wall-clock time.
            tempExpiryDate = System.currentTimeMillis() + 10 * 60 * 1000;
            tempTokenKey = createToken(MCPTOKEN, SYSTEMID, tempExpiryDate);
            new StringBuilder("MCPExtension----->getTokenKey--->tokenKey=").append(tokenKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入视频房间上传标识
     */
    public void uploadConnectTime() {
        // Reports entry into the video room using the held extension and token; the reply is only
        // parsed, with no retry and no state change either way.
        RequestParams params = new RequestParams();
        params.put("extensionNumber", extensionNumber);
        params.put("tokenKey", tokenKey);
        params.put("channelId", channelId);
        new StringBuilder("uploadConnectTime->uploadConnectTime->params:").append(params.toString());
        HttpUtils.getInstence(mContext).post(GlobalConstants.Connected_Video_Flag_URL, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        // The responseCode is read but not acted on; a missing key or bad JSON is
                        // caught and only printed.
                        try {
                            JSONObject json = new JSONObject(response);
                            json.getString("responseCode");
                        } catch (JsonSyntaxException e1) {
                            e1.printStackTrace();
                        } catch (Exception e) {
                            new StringBuilder("MCPExtensionNew->uploadConnectTime--->Exception--")
                                    .append(e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (responseBody != null) {
                            new String(responseBody);
                        }
                        error.getMessage();
                    }
                });
    }

    /**
     * Posts one log record tagged with this session's user, extension, token, channel and network
     * type; the reply is ignored either way, so a failed upload is lost.
     */
    public void openaccAddLog(String logNo, String logtypeStr, String estr,
                              String errmsg, String alldataStr) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("mobile", mobile);
        params.put("extensionNumber", extensionNumber);
        params.put("tokenKey", tokenKey);
        params.put("channelId", channelId);
        params.put("networksEnv", GlobalConstants.Network_Type);
        params.put("flowSn", logNo);
        params.put("logType", logtypeStr);
        params.put("logName", estr);
        params.put("logMsg", errmsg);
        params.put("logData", alldataStr);
        new StringBuilder("oas_common_openacc_addLog->params:").append(params.toString());
        // Both callbacks are empty, so the call never updates any counter or field.
        HttpUtils.getInstence(mContext).post(GlobalConstants.Add_Log_Url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
    }
}
