/*
 * Exposes an NFC eID card to a Cordova web layer. eIDInit enables foreground dispatch so tags
 * reach onNewIntent, which builds eidCard from an IsoDep tag and reports whether it is an
 * activated eID with the finance function. eIDVerifyPIN and eIDSign then use that stored card, and
 * eIDExit turns dispatch off. Each execute call replaces the stored callbackContext, so tag and
 * activity results go to the latest JS call. Outcomes, failures included, are sent through
 * success() with a numeric result, a msg and an errorCode.
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;

import com.card.eid.BluetoothDeviceInfo;
import com.card.eid.CardException;
import com.card.eid.nfc.CardFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EidPlugin extends CordovaPlugin {

    private String TAG = "EidPlugin";
    private String debugTag = "nfc debug";
    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    /**
     * onNewIntent and onActivityResult reply through this field, so a tag read after eIDInit or
     * eIDDetecting answers whichever of those calls came last.
     */
    private CallbackContext callbackContext;

    /**
     * Fixed replies used by onActivityResult: "1" for RESULT_OK, "0" for any other result code.
     */
    final String RET_S_FALSE = "{\"result\":\"0\"}";
    final String RET_S_TRUE = "{\"result\":\"1\"}";
    final String RET_S_FINISH = "{\"result\":\"2\"}";
    public static String packageName = "";
    /**
     * Non-null only between a successful initNfc and eIDExit; onResume and onPause check it before
     * touching foreground dispatch.
     */
    private NfcAdapter mAdapter;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private PendingIntent pendingIntent;

    /**
     * Values for the "result" field of the JSON replies; RESULT_INIT_FAILURE is sent only by
     * eIDInit, and the three eID states only by onNewIntent.
     */
    static final int RESULT_FAILURE     = 0;
    static final int RESULT_SUCCESS     = 1;
    static final int RESULT_INIT_FAILURE    = 2;
    static final int RESULT_EID_NOT_EID     = 3;
    static final int RESULT_EID_NOT_ACTIVE  = 4;
    static final int RESULT_EID_NOT_FINANCE = 5;
    static final int ERROR_CODE_NO_ERROR = 0;

    //===================================================================
    BluetoothDeviceInfo eidCard = null;


    public EidPlugin()
    {
    }

    @Override
    public boolean execute(final String action, final JSONArray args,final CallbackContext callbackContext) {
        // Delegates with the plugin's own cordova interface and itself, so both entry points
        // behave the same.
        return execute(cordova, this, action, args, callbackContext);
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);

                // An intent without a tag extra returns without any reply.
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (tag == null) {
                    return;
                }
                IsoDep mIsoDep = IsoDep.get(tag);

                // A tag without IsoDep support is reported as not an eID.
                if (mIsoDep == null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", RESULT_EID_NOT_EID);
                        jsonObject.put("msg", 0);
                        jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                        callbackContext.success(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                try {
                    // eidCard is replaced before the checks below, so later eIDVerifyPIN or
                    // eIDSign calls use this card whatever the checks find.
                    eidCard = CardFactory.create(mIsoDep);
                    eidCard.toString();

                    // The checks run in order and the first failing one decides: a non-eID gives
                    // 3, an inactive eID gives 4, and an eID without the finance function gives 5.
                    int cardState = RESULT_SUCCESS;
                    if (!eidCard.isEidCard()) {
                        cardState = RESULT_EID_NOT_EID;
                    } else if (!eidCard.isActivated()) {
                        cardState = RESULT_EID_NOT_ACTIVE;
                    } else if (!eidCard.isFinancialICCard()) {
                        cardState = RESULT_EID_NOT_FINANCE;
                    } else {
                        cardState = RESULT_SUCCESS;
                    }

                    //判断校验结果
                    if(cardState != RESULT_SUCCESS){
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", cardState);
                            jsonObject.put("msg", "");
                            jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                        return;
                    }

                    //校验成功
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", RESULT_SUCCESS);
                        jsonObject.put("msg", "");
                        jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(jsonObject);
                } catch (CardException e) {
                    e.printStackTrace();
                    JSONObject jsonObject1 = new JSONObject();
                    try {
                        jsonObject1.put("result", 0);
                        jsonObject1.put("msg", e.message);
                        jsonObject1.put("errorCode", e.errorCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    callbackContext.success(jsonObject1);
                } catch (Exception e) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("result", RESULT_EID_NOT_EID);
                        jsonObject.put("msg", 0);
                        jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    callbackContext.success(jsonObject);
                }
    }


    /**
     * @return true: 有效的参数  false: 无效的参数
     */
    public boolean execute(CordovaInterface cordovaInterface, CordovaPlugin cordovaPlugin,String action, JSONArray args, CallbackContext callbackContext) {
        // 得到JS传过来的参数
        this.cordovaInterface = cordovaInterface;
        this.cordovaPlugin = cordovaPlugin;
        this.callbackContext = callbackContext;
        // 参数中含有PIN，不写入日志
        LogUtils.e(TAG, "action-->"+action);

        // true tells Cordova the action was recognised, and results arrive through the callback;
        // only unknown actions return false.
        if (action.equals("eIDInit")) {
            // On success no reply is sent here; the tag result that onNewIntent sends later
            // answers this call through the stored context.
            if (!initNfc()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", RESULT_INIT_FAILURE);
                    jsonObject.put("msg", "");
                    jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(jsonObject);
            }
            return true;
        } else if(action.equals("eIDDetecting")){
            // Only stores the new callbackContext, so the next tag read is reported to this call.
            return true;
        } else if(action.equals("eIDVerifyPIN")){
            String pin = "";
            JSONObject jsonObject = new JSONObject();
            try {
                // A missing first argument or pin key leaves pin empty, and the empty value is
                // still passed to verifyPin.
                pin = args.getJSONObject(0).optString("pin", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String msg = "";
            int errorCode = 0;
            boolean bRet = false;
            // With no card read from a tag there is nothing to verify, so the reply is a plain
            // failure.
            if (eidCard == null) {
                try {
                    jsonObject.put("result", RESULT_FAILURE);
                    jsonObject.put("msg", "");
                    jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(jsonObject);
                return true;
            }
            try {
                eidCard.verifyPin(pin);
                bRet = true;
            } catch (CardException e) {
                e.printStackTrace();
                bRet = false;
                msg = e.message;
                errorCode = e.errorCode;
            }
            // getPinNum is read after the attempt, whether it succeeded or not, and is returned in
            // both replies.
            String pinNum = eidCard.getPinNum();

            if(bRet){
                try {
                    jsonObject.put("result", RESULT_SUCCESS);
                    jsonObject.put("msg", "");
                    jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                    jsonObject.put("pinNum", pinNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    jsonObject.put("result", RESULT_FAILURE);
                    jsonObject.put("msg", msg);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("pinNum", pinNum);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            callbackContext.success(jsonObject);
            return true;

        } else if(action.equals("eIDSign")){
            // Signing runs on Cordova's thread pool instead of the calling thread. Inside run,
            // callbackContext is this call's parameter, not the field, so a later execute cannot
            // redirect this reply.
            cordovaInterface.getThreadPool().execute(new Runnable() {
                public void run() {

                    //取出参数
                    String data2sign = "";
                    String pin = "";
                    int algorithm;

                    try {
                        // Unlike eIDVerifyPIN, all three keys are required: a missing data2sign,
                        // pin or algorithm fails the request before the card is touched.
                        JSONObject jsonObject4 = args.getJSONObject(0);
                        data2sign = jsonObject4.getString("data2sign");
                        pin = jsonObject4.getString("pin");
                        algorithm = jsonObject4.getInt("algorithm");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", RESULT_FAILURE);
                            jsonObject.put("msg", "");
                            jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                        return;
                    }

                    if(eidCard == null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", RESULT_FAILURE);
                            jsonObject.put("msg", "");
                            jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                        return;
                    }

                    try {
                        // getInfo must return JSON with eid_issuer, eid_sn and eid_issuer_sn; a
                        // missing key raises JSONException and leads to a failure reply.
                        JSONObject jsonObject1 = new JSONObject(eidCard.getInfo());

                        String eIDIssuer = jsonObject1.getString("eid_issuer");
                        String eIDSN = jsonObject1.getString("eid_sn");
                        String eIDIssuerSN = jsonObject1.getString("eid_issuer_sn");

                        // data2sign arrives as unwrapped Base64 text; malformed input throws
                        // IllegalArgumentException, which is caught below.
                        byte[] aryData = android.util.Base64.decode(data2sign, android.util.Base64.NO_WRAP);

                        byte[] sign = eidCard.sign(pin, aryData, algorithm);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", RESULT_SUCCESS);
                            jsonObject.put("msg", "");
                            jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);
                            // The signature goes back Base64-encoded, with the card identifiers
                            // read before signing.
                            jsonObject.put("eIDSign", android.util.Base64.encodeToString(sign, android.util.Base64.NO_WRAP));
                            jsonObject.put("eIDIssuer", eIDIssuer);
                            jsonObject.put("eIDIssuerSN", eIDIssuerSN);
                            jsonObject.put("eIDSN", eIDSN);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                    } catch (JSONException | IllegalArgumentException e) {
                        e.printStackTrace();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", RESULT_FAILURE);
                            jsonObject.put("msg", "");
                            jsonObject.put("errorCode", ERROR_CODE_NO_ERROR);

                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                    } catch (CardException e) {
                        e.printStackTrace();
                        //发送通知
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", RESULT_FAILURE);
                            jsonObject.put("msg", e.message);
                            jsonObject.put("errorCode", e.errorCode);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                    }
                }
            });
            return true;
        } else if(action.equals("eIDExit")){
            // Disabling dispatch and nulling mAdapter keeps onResume from turning dispatch back
            // on; eidCard is left as it was.
            if(mAdapter != null){
                mAdapter.disableForegroundDispatch(cordovaInterface.getActivity());
            }
            mAdapter = null;
            callbackContext.success();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Any result code other than RESULT_OK, such as a cancel, is reported as result "0".
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject reply = new JSONObject(RET_S_TRUE);
                callbackContext.success(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject reply = new JSONObject(RET_S_FALSE);
                callbackContext.success(reply);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 监听返回事件
    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (mAdapter != null) {
            // Foreground dispatch works only while the activity is in front, so it is enabled
            // again on every resume after initNfc.
            mAdapter.enableForegroundDispatch(this.cordova.getActivity(), pendingIntent,
                    mFilters, mTechLists);
        }
    }

    @Override
    public void onPause(boolean multitasking){
        super.onPause(multitasking);
        // Android requires foreground dispatch to be disabled before the activity pauses.
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this.cordova.getActivity());
        }
    }

    //==============cordova API===================
    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        // Returning null gives no decision on this URL, so Cordova falls back to its other plugins
        // and defaults; the three methods below do the same.
        return null;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    /////////////功能函数///////////////////////////////////////////

    private boolean initNfc()
    {
        mAdapter = NfcAdapter.getDefaultAdapter(cordova.getActivity());
        // A device without an NFC adapter returns false; mAdapter then stays null, and the
        // lifecycle hooks do nothing.
        if (mAdapter == null) {
            return false;
        }

        Intent i = new Intent(cordova.getActivity(),  cordova.getActivity().getClass());
        // SINGLE_TOP delivers tag intents to the running activity through onNewIntent instead of
        // starting a new instance. The intent stays mutable so that the tag can be added to it.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(cordova.getActivity(), 0, i, PendingIntent.FLAG_MUTABLE);
        // The filters cover tech, NDEF and plain tag discovery, and the NDEF filter accepts any
        // MIME type.
        IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        try {
            ndefFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws only for a malformed type string, and the wildcard type is well
            // formed, so this path is not expected to run.
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[] { techFilter, ndefFilter, tag };
        // A single inner list: a tech-discovered tag matches only when it supports both IsoDep and
        // NfcA.
        mTechLists = new String[][] { new String[] { IsoDep.class.getName(),NfcA.class.getName() } };
        //开启前台调度系统
        mAdapter.enableForegroundDispatch(this.cordova.getActivity(), pendingIntent, mFilters, mTechLists);

        return true;
    }
}
