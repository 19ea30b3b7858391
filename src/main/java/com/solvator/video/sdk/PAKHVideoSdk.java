/*
 * Static entry point that sets up endpoints, checks a channel and launches the video activity, all
 * through shared static state. setEnv must run first: it writes the GlobalConstants URLs and
 * credentials that queryConfig and the remote channel check read. checkChannel calls queryConfig,
 * which may replace several of those URLs with ones the server sends. It then decides pass or fail
 * and records the outcome in isChannelPassed, together with the channel and user ids. openVideo
 * later reads that flag, those ids and the SERVICE_URL_TYPE set by queryConfig, so it must follow
 * a finished check when no ownerId is given.
 */
package com.solvator.video.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.openacc.core.Head;
import com.openacc.util.HttpClientUtil;
import com.pingan.paphone.GlobalConstants;
import com.pingan.paphone.VideoActivity;
import com.pingan.paphone.VideoActivityNew;
import com.pingan.paphone.utils.HttpUtils;
import com.pingan.paphone.utils.SharedPrefUtils;
import com.pingan.pavideo.main.GlobalVarHolder;

import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;

public class PAKHVideoSdk {
	/**
	 * Result code and extra keys that a caller reads in onActivityResult after the activity
	 * started by openVideo finishes; the demo activity matches on RESULT_CODE.
	 */
	public static final int RESULT_CODE = 1052688;
	public static final String RET_SIP_MSG = "pakh_video_sdk_sip_msg";
	public static final String RET_ERROR_MSG = "pakh_video_sdk_error_msg";
	public static final String RET_ERROR_CODE = "pakh_video_sdk_error_code";
	
	/**
	 * Environment selectors for setEnv; UAT_IN and UAT_OUT pick the same credentials and URLs.
	 */
	public static final int FAT = 0;
	public static final int UAT_IN = 1;
	public static final int UAT_OUT = 2;
	public static final int PRO = 3;
	
	/**
	 * setEnv stores whatever value it is given here, even one outside 0..3.
	 */
	public static int env = UAT_OUT; //默认UAT
	
	/**
	 * Signals that queryConfig is done, whether the request succeeded, failed or returned bad
	 * JSON.
	 */
	private interface QueryConfigCallback{
		void onFinished();
	}
	
	/**
	 * Each check calls one of these; the detailed checkChannel calls neither when appId is empty.
	 */
	public interface CheckChannelCallback{
		void checkPassed();
		void checkFailed();
	}
	
	/**
	 * Both checkChannel variants set this and openVideo reads it. It keeps the last outcome until
	 * the next check, and because it starts false, openVideo refuses a launch without ownerId
	 * until some check has passed.
	 */
	private static boolean isChannelPassed = false;
	
	private static final String TAG = "PAKHVideoSdk";
	/**
	 * Ids captured by checkChannel. openVideo forwards them as the ownerId and userId extras, and
	 * isChannelExists matches channelId against the cached results.
	 */
	private static String userId;
	public static String channelId;
	
	/**
	 *env
	 *0 FAT
	 *1 UAT（in）
	 *2 UAT（out）
	 *3 PRO
	 * @param env
	 */
	public static void setEnv(int env) {
		PAKHVideoSdk.env = env;
		// Every branch builds the same VIDEO_SERVER-based paths. Only the app credentials and the
		// channel-check and hangup URLs differ, and both UAT values share one set.
		switch (env) {
		case FAT:
			GlobalConstants.SERVICE_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.getServiceConfig";
			
			GlobalConstants.serverPath = GlobalConstants.VIDEO_SERVER + "/ydkh/servlet/json";
			GlobalConstants.MCP_URL_PRE = GlobalConstants.VIDEO_SERVER + "/eim-mcp-portal/";
			
			GlobalConstants.Connected_Video_Flag_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.connectedVideoFlag";
			
			GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_FAT;
			GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_FAT;
			GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_FAT;
			GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_FAT;
			
			break;
		case UAT_IN:
			GlobalConstants.SERVICE_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.getServiceConfig";

			GlobalConstants.serverPath = GlobalConstants.VIDEO_SERVER + "/ydkh/servlet/json";
			GlobalConstants.MCP_URL_PRE = GlobalConstants.VIDEO_SERVER + "/eim-mcp-portal/";
			
			GlobalConstants.Connected_Video_Flag_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.connectedVideoFlag";
			
			GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_UAT;
			GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_UAT;
			GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_UAT;
			GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_UAT;
			
			break;
		case UAT_OUT:
			GlobalConstants.SERVICE_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.getServiceConfig";

			GlobalConstants.serverPath = GlobalConstants.VIDEO_SERVER + "/ydkh/servlet/json";
			GlobalConstants.MCP_URL_PRE = GlobalConstants.VIDEO_SERVER + "/eim-mcp-portal/";
			
			GlobalConstants.Connected_Video_Flag_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.connectedVideoFlag";
			
			GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_UAT;
			GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_UAT;
			GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_UAT;
			GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_UAT;
			
			break;
		case PRO:
			GlobalConstants.SERVICE_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.getServiceConfig";

			GlobalConstants.serverPath = GlobalConstants.VIDEO_SERVER + "/ydkh/servlet/json";
			GlobalConstants.MCP_URL_PRE = GlobalConstants.VIDEO_SERVER + "/eim-mcp-portal/";
			
			GlobalConstants.Connected_Video_Flag_URL = GlobalConstants.VIDEO_SERVER + "/papp/oas/oas_video_queue.connectedVideoFlag";
			
			GlobalConstants.OPENACC_APP_ID = GlobalConstants.OPENACC_APP_ID_PRO;
			GlobalConstants.OPENACC_APP_SECRET = GlobalConstants.OPENACC_APP_SECRET_PRO;
			GlobalConstants.OPENACC_CHECK_CHANNEL_URL = GlobalConstants.OPENACC_CHECK_CHANNEL_URL_PRO;
			GlobalConstants.OPENACC_SAVE_HANGUP_URL = GlobalConstants.OPENACC_SAVE_HANGUP_URL_PRO;
			
			break;

		// An unknown value leaves every URL as it was, but the MCP URLs below are still rebuilt
		// from the current MCP_URL_PRE.
		default:
			break;
		}
		
		// Built after the switch so each service URL follows MCP_URL_PRE. queryConfig may later
		// replace these with server values, so setEnv belongs before the check, not after it.
		GlobalConstants.MCP_URL = GlobalConstants.MCP_URL_PRE + "common/clientInit.do";
		GlobalConstants.Release_Extension_Url = GlobalConstants.MCP_URL_PRE+"common/releaseExtension.do";
		GlobalConstants.Refresh_Url = GlobalConstants.MCP_URL_PRE+"common/registExtension.do";
		GlobalConstants.SAVE_VOICE_URL = GlobalConstants.MCP_URL_PRE+"common/call.do";
		GlobalConstants.GET_QUEUE_INFO_URL = GlobalConstants.MCP_URL_PRE+"common/queryQueueInfo.do";
	}
	
	
	/**
	 * Posts source 0 and the channel id to SERVICE_URL, so setEnv must have set that URL first.
	 * The asynchronous handler stores the reply in GlobalConstants and GlobalVarHolder, and calls
	 * the callback, when it is non-null, on every outcome.
	 */
	public static void queryConfig(final Context context, final String channelId , final QueryConfigCallback callback){
		RequestParams params = new RequestParams();
		params.put("source", "0");
		params.put("channelId", channelId);
		HttpUtils.getInstence(context).post(GlobalConstants.SERVICE_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try{
					JSONObject obj = new JSONObject(str);
					// Read before the response code so the type is always defined. The else branch
					// and both failure paths force it back to 0, which openVideo maps to
					// VideoActivity.
					GlobalConstants.SERVICE_URL_TYPE = obj.optString("serviceUrlType", "0");//默认为0
					if("0".equals(obj.getString("responseCode"))){
						// Type 1 also loads the abandon, polling and log URLs and the heartbeat
						// bounds.
						if("1".equals(GlobalConstants.SERVICE_URL_TYPE)){
							GlobalConstants.Abandoned_Queue_Url = obj.getString("abandonedQueueUrl");
							GlobalConstants.Polling_Extension_Url = obj.getString("pollingExtensionUrl");
							GlobalConstants.Add_Log_Url = obj.getString("addLogUrl");
							GlobalConstants.sipHearBeatMax = obj.getInt("sipHearBeatMax");
							GlobalConstants.sipHearBeatMin = obj.getInt("sipHearBeatMin");
							GlobalConstants.Add_Log_Url = obj.getString("addLogUrl");
						}
						// These overwrite what setEnv derived. getString and getInt throw on a
						// missing key, so fields assigned before that key keep their new values
						// while the catch resets the type to 0.
						GlobalConstants.GET_QUEUE_INFO_URL = obj.getString("mcpQueueInfoUrl");
						GlobalConstants.Refresh_Url = obj.getString("refreshUrl");
						//查询分机
						GlobalConstants.MCP_URL = obj.getString("getExtensionUrl");
						GlobalConstants.Release_Extension_Url = obj.getString("releaseExtensionUrl");
						GlobalConstants.SAVE_VOICE_URL = obj.getString("mcpCallUrl");
						GlobalVarHolder.callTo = obj.getString("videoCalled");
						GlobalConstants.setCustomType = obj.getString("setCustomType");
						GlobalConstants.systemId = obj.getString("systemId");
						GlobalConstants.registerTryNum = obj.getInt("registerTryNum");
						GlobalConstants.registerInterval = obj.getInt("registerInterval");
						GlobalConstants.picompressionMin = obj.getInt("picompressionMin");
						GlobalConstants.occupiedInterval = obj.getInt("occupiedInterval");
						
					}else{
						GlobalConstants.SERVICE_URL_TYPE = "0";
					}
				}catch (JSONException e) {
					GlobalConstants.SERVICE_URL_TYPE = "0";
					e.printStackTrace();
				}finally{
					// Placed in finally so the check goes on even after a parse failure.
					if(callback!=null) callback.onFinished();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String text = (responseBody == null) ? "" : new String(responseBody);
				StringBuilder sb = new StringBuilder();
				sb.append("获取服务地址失败，失败原因：");
				sb.append(error.getMessage());
				sb.append(text);
				// A transport or HTTP failure leaves the URLs from setEnv in place and still
				// completes the callback.
				GlobalConstants.SERVICE_URL_TYPE = "0";
				if(callback!=null) callback.onFinished();
			}
		});
	}
	
	//验证渠道号（不做远程校验）
	public static void checkChannel(Context context , final String channelId , final String userId , final CheckChannelCallback callback){
		PAKHVideoSdk.userId = userId;
		PAKHVideoSdk.channelId = channelId;
		// The outcome of queryConfig is ignored: once the request finishes, this check always
		// passes. The callback must be non-null.
		queryConfig(context , channelId , new QueryConfigCallback() {

			@Override
			public void onFinished() {
				isChannelPassed = true;
				callback.checkPassed();
			}
		});
	}
	
	//验证渠道号，结果缓存一天
	public static void checkChannel(final Context context , final String appId , final String userId , 
			final String channelId , final String[] channelIds , final String packageName ,final CheckChannelCallback callback ){
		// Returns without calling either callback method, so a caller waiting on the callback
		// never hears back.
		if(TextUtils.isEmpty(appId)){
			return;
		}
			
		PAKHVideoSdk.userId = userId;
		PAKHVideoSdk.channelId = channelId;
		
		
		queryConfig(context , channelId , new QueryConfigCallback() {
			@Override
			public void onFinished() {
				// The cache window is 24*60*60*1000 = 86,400,000 ms. A stored value of 0, meaning
				// no check yet, always triggers the remote call. Only a reply with resCode 0
				// refreshes the timestamp, so a failed check is retried on the next call.
				long lastCheckChannelTime = (Long)SharedPrefUtils.getValue(context, "config", "lastCheckChannelTime", 0L);
				if(System.currentTimeMillis()-lastCheckChannelTime > 24*60*60*1000){
					// sendPostRequest returns the reply directly, so it runs on a new thread, and
					// the callbacks in this branch are delivered on that thread.
					new Thread(){
						public void run() {
							StringBuffer sb = new StringBuffer();
							// Joins the ids with hyphens, so {"a","b"} becomes "a-b". channelIds
							// must be non-null here, and an empty array gives an empty string.
							for (int i = 0; i < channelIds.length; i++) {
								sb.append(channelIds[i]);
								if(i != (channelIds.length-1)){
									sb.append("-");
								}
							}
							String channelIdss = sb.toString();
							
							Map<String, String> headers = new HashMap<String, String>();
							headers.put("accessSign", "OpenID");
							headers.put("Content-Type", "application/json");
							
							try {
								JSONObject json = new JSONObject();
								json.put("channel_ids", channelIdss);
								json.put("app_id", appId);
								json.put("channel_code", packageName);
								json.put("source", "2");
								
								String requestStr = formatRequestParam(json.toString());
								String jsonResults = HttpClientUtil.sendPostRequest(GlobalConstants.OPENACC_CHECK_CHANNEL_URL, requestStr, headers);
								
								// A null or empty reply counts as passed and leaves the cache
								// untouched.
								if(jsonResults==null || TextUtils.isEmpty(jsonResults)){
									isChannelPassed = true;
									callback.checkPassed();
								}else{
									try {
										JSONObject json1 = new JSONObject(jsonResults);
										if(json1.getString("resCode").equals("0")){
											JSONArray resultsArray = json1.getJSONArray("resBody");
											// Saves the timestamp and the raw resBody array.
											// isChannelExists then decides from the saved copy,
											// the same way the cached branch below does.
											SharedPrefUtils.setValue(context, "config", "lastCheckChannelTime", System.currentTimeMillis());
											SharedPrefUtils.setValue(context, "config", 
													"checkChannelResults",resultsArray.toString() );
											boolean isExist = isChannelExists(context);
											if(isExist){
												isChannelPassed = true;
												callback.checkPassed();
											}else{
												isChannelPassed = false;
												callback.checkFailed();
											}
										}else{
											//错误处理
											SharedPrefUtils.setValue(context, "config", 
													"checkChannelResults", "");
											// With the cached results cleared, isChannelExists
											// returns false until a later reply has resCode 0.
											isChannelPassed = false;
											callback.checkFailed();
										}
									} catch (JSONException e) {
										// A reply that is not valid JSON, or that lacks resCode or
										// resBody, passes, unlike the error cases above and below.
										e.printStackTrace();
										isChannelPassed = true;
										callback.checkPassed();
									}
								}
							}catch (Exception e) {
				                // Any other exception, for example from building or sending the
				                // request, fails the check.
				                e.printStackTrace();
				                isChannelPassed = false;
				                callback.checkFailed();
				            }
						};
					}.start();
				}else{
					// Inside the window the decision rests only on the cached results, so no
					// request is made beyond queryConfig.
					boolean isExist = isChannelExists(context);
					if(isExist){
						isChannelPassed = true;
						callback.checkPassed();
					}else{
						isChannelPassed = false;
						callback.checkFailed();
					}
				}
			}
		
		});
	}
	
	/**
	 * Starts the chosen video activity for a result. Callers read RESULT_CODE and the RET_* extras
	 * in onActivityResult.
	 */
	public static void openVideo(Activity context , Intent intent , int reqCode){
		Intent i;
		// Type 1 from queryConfig selects VideoActivityNew; any other value, including the default
		// 0, selects VideoActivity.
		if("1".equals(GlobalConstants.SERVICE_URL_TYPE)){
			i = new Intent(context , VideoActivityNew.class);
		}else{
			i = new Intent(context , VideoActivity.class);
		}
		
		// Copies all of the caller's extras, such as the demo's layout id, before the lines below
		// overwrite ownerId and userId.
		if(intent.getExtras() != null){
			i.putExtras(intent.getExtras());
		}
		String ownerId = intent.getStringExtra("ownerId");
		// Without ownerId the launch needs a passed check and uses the ids it stored. After the
		// demo's check, for example, ownerId becomes the checked channel id and userId becomes
		// "1". If no check has passed, a toast is shown and nothing starts.
		if(TextUtils.isEmpty(ownerId)){
			//没有传递ownerId时使用鉴权时保存的渠道号和用户号
			if(!isChannelPassed){
				Toast.makeText(context, "开启视频之前请先调用鉴权接口", Toast.LENGTH_LONG).show();
				return;
			}
			i.putExtra("ownerId", channelId);
			i.putExtra("userId", userId);
		}else{
			//传递了ownerId时直接使用传入的参数
			String userId = intent.getStringExtra("userId");
			// When ownerId is given, the check flag is not consulted and userId is taken from the
			// intent, possibly null.
			i.putExtra("ownerId", ownerId);
			i.putExtra("userId", userId);
		}
		context.startActivityForResult(i, reqCode);
	}
	
	/**
     * 格式化请求参数
     */
    private static String formatRequestParam(String body) {
    	// Builds {"head":...,"body":...}, with body spliced in verbatim, so it must already be
    	// JSON text.
    	Head head = new Head();
    	head.setAppId(GlobalConstants.OPENACC_APP_ID);
    	head.setFormat("json");
    	
    	head.setOpenId("openacc");
    	// The sign is the SHA-1 hex of the app secret joined to this exact body string, so the
    	// body sent must be the one signed.
    	head.setSign(encrypt(GlobalConstants.OPENACC_APP_SECRET+body));
    	// Local device time from getCurrentTime, not a UTC value.
    	head.setTimestamp(getCurrentTime());
    	
    	Gson json = new Gson();
    	return "{\"head\":"+json.toJson(head)+",\"body\":"+body+"}";
    }
    
    /**
     * Reads the cached resBody array and reports whether any entry has a results field equal to
     * the current channelId and a pass field equal to "1".
     */
    private static boolean isChannelExists(Context context){
    	String results = (String)SharedPrefUtils.getValue(context, "config", "checkChannelResults", "");
		
		// An empty cache, which is also what an error reply leaves behind, means the channel is
		// not allowed.
		if(TextUtils.isEmpty(results)){
			return false;
		}
		// An entry that is not an object or lacks a field ends the scan with false, even if a
		// later entry would have matched.
		try {
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				String channelId = obj.getString("results");
				String isPass = obj.getString("pass");
				
				if(channelId.equals(PAKHVideoSdk.channelId) && isPass.equals("1")){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * 获取当前时间
     */
	private static String getCurrentTime() {
		// Formats in the device's default time zone as year-month-day and 24-hour
		// hours:minutes:seconds, 19 characters in all.
		SimpleDateFormat sdf=new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		Date date=new Date();
		return sdf.format(date);
	}
    
    /**
     * SHA-1摘要，返回十六进制字符串
     */
    private static String encrypt(String str) {
		// getBytes uses the platform default charset, so for non-ASCII input the digest depends on
		// it.
		byte[] strTemp = str.getBytes();
		MessageDigest mdTemp;
		try {
			mdTemp = MessageDigest.getInstance("SHA-1");
			mdTemp.update(strTemp);
			// SHA-1 gives 20 bytes, so the result is 40 lowercase hex characters.
			return bytes2Hex(mdTemp.digest());
		} catch (NoSuchAlgorithmException e) {
			PrintStream out = System.out;
			// Returns null when no SHA-1 provider is available.
			return null;
		}
	}
	
    private static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF turns negative bytes positive, so -1 becomes 255 and "ff". A value
			// below 16, such as 10, gives "a", which is padded to "0a".
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}
    
	/**
	 * Returns the sdkVersionName entry, or null when it is absent.
	 */
	public static String getSDKVersion(Context context){
		return getSdkProperties(context, "sdkVersionName");
	}
	
	/**
	 * Loads the bundled properties asset on every call. If the asset cannot be opened, the table
	 * stays empty and the lookup returns null.
	 */
	private static String getSdkProperties(Context context , String name){
		Properties pro = new Properties();
		try {
			pro.load(context.getAssets().open("pakh.video.sdk.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pro.getProperty(name);
	}
	
}
