/*
 * Cordova plugin that starts card recognition through the dalravex managers for ID card fronts and
 * backs, bank cards, and a rect-card mode configured by cardtype.xml, then returns the recognised
 * fields and Base64 images as JSON. execute stores the latest CallbackContext and dispatches to a
 * starter method. The engine later calls dataIDCardCallBack or dataBankCallBack, whose handlers
 * read the result back from the manager singletons. ID and bank images are compressed on the
 * callback's thread, while Base64 encoding, JSON assembly and the reply run on Cordova's thread
 * pool.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.brirovo.sdk.activity.KwlOpenActivity;

import dalravex.bankcard.BankManager;
import dalravex.bankcard.EXBankCardInfo;
import dalravex.cards.CardInfo;
import dalravex.cards.RectCardRecoManager;
import dalravex.engine.DataCallBack;
import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.idcard.IDCardManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件识别
 */
public class KwlCardRecoPlugin extends CordovaPlugin {

    public static String packageName = "";
    /**
     * Replaced on each execute; detection callbacks reply to whichever context was stored last, so
     * overlapping scans share one reply target.
     */
    private CallbackContext callbackContext;

    private CordovaInterface cordovaInterface;
    private CordovaPlugin cordovaPlugin;
    private String tag = KwlCardRecoPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        return execute(cordova, this, action, args, callbackContext);
    }

    /**
     * Unknown actions return false, so Cordova reports them as not found. Each known action
     * returns true at once and replies later from a detection callback.
     */
    public boolean execute(CordovaInterface cordovaInterface, CordovaPlugin plugin, String action, JSONArray args, CallbackContext callbackContext) {
        this.cordovaInterface = cordovaInterface;
        this.cordovaPlugin = plugin;
        this.callbackContext = callbackContext;
        LogUtils.i(tag, "action-->" + action + "**args-->" + args.toString());
        if (action.equals("IdForFront")) {
            //身份证正面
            openDetecte(true);
            return true;
        } else if (action.equals("IdForBack")) {
            //身份证反面
            openDetecte(false);
            return true;
        } else if (action.equals("bankIdentify")) {
            //银行卡识别
            openScanBankCode();
            return true;
        } else if (action.equals("HKIdForFront")) {
            //香港身份证
            startScanHK(plugin);
            return true;
        }
        return false;
    }

    /**
     * 回调
     */
    private DataCallBack dataIDCardCallBack = new DataCallBack() {
        // Rect-card result: cardType, one {itemID, keyword, text} entry per recognised field, and
        // the card image compressed and Base64-encoded. A null card info sends no reply at all.
        @Override
        public void onCardDetected(boolean isDetected) {
            if (isDetected) {
                CardInfo mCardInfo = RectCardRecoManager.getInstance().getmCardInfo();
                if (mCardInfo != null) {
                    // cardType 卡类型 cardImg 卡图像 itemArray 识别到的卡信息[ItemID 字段ID KeyWord 字段名  OCRText 字段值]
                    final JSONObject retJsonObject = new JSONObject();
                    try {
                        retJsonObject.put("cardType", mCardInfo.cardType);
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < mCardInfo.itemArray.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("itemID", mCardInfo.itemArray.get(i).ItemID);
                            jsonObject.put("keyword", mCardInfo.itemArray.get(i).KeyWord);
                            jsonObject.put("text", mCardInfo.itemArray.get(i).OCRText);
                            jsonArray.put(jsonObject);
                        }
                        retJsonObject.put("items", jsonArray);
                        // A missing card image still produces a reply, with cardImg as an empty
                        // string, after a short toast on the activity.
                        String cardImgBase64 = "";
                        if (mCardInfo.cardImg != null) {
                            byte[] compressFileFromBitmap = BitmapCompressor.compressFileFromBitmap(mCardInfo.cardImg);
                            cardImgBase64 = Base64.encodeToString(compressFileFromBitmap, Base64.DEFAULT);
                        } else {
                            Toast.makeText(cordovaInterface.getActivity(), "图片为空", Toast.LENGTH_SHORT).show();
                        }
                        retJsonObject.put("cardImg", cardImgBase64);
                        callbackContext.success(retJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On a failed detection the engine is finished and JavaScript receives no reply;
                // onIDCardDetected does the same.
                EngineManager.getInstance().finishEngine();
            }
        }

        @Override
        public void onCameraDenied() {

        }

        @Override
        public void onIDCardDetected(boolean isDetected) {
            if (isDetected) {
                EXIDCardResult mResult = IDCardManager.getInstance().getResult();
                // Type 1 is routed to the front handler and type 2 to the back handler. Any other
                // type sends no reply and does not call finishEngine.
                if (mResult.type == 1) {
                    idCardFrontScanSuccess(mResult);
                } else if (mResult.type == 2) {
                    idCardBackScanSuccess(mResult);
                }
            } else {
                EngineManager.getInstance().finishEngine();
            }
        }
    };

    /**
     * 开始识别香港证件
     */
    private void startScanHK(CordovaPlugin nowPlugin) {
        // Hides the logo, then recognises with the cardtype.xml configuration; results arrive in
        // onCardDetected.
        EngineManager.getInstance().initEngine(cordova.getActivity());
        RectCardRecoManager.getInstance().setShowLogo(false);
        RectCardRecoManager.getInstance().recognize("cardtype.xml", dataIDCardCallBack, cordova.getActivity());
    }

    /**
     * isFront sets which side the ID recogniser expects. The static packageName, which stays empty
     * unless something assigns it, is passed to the manager before recognition starts.
     */
    public void openDetecte(boolean isFront) {
        EngineManager.getInstance().initEngine(cordova.getActivity());
        IDCardManager.getInstance().setFront(isFront);
        IDCardManager.getInstance().setShowLogo(false);
        IDCardManager.setPackageName(packageName);
        IDCardManager.getInstance().recognize(dataIDCardCallBack, cordova.getActivity());
    }

    /**
     * Bank recognition replies only on a successful detection; a failed one neither replies nor
     * calls finishEngine.
     */
    private dalravex.bankcard.DataCallBack dataBankCallBack = new dalravex.bankcard.DataCallBack() {
        @Override
        public void onBankCardDetected(boolean isDetected) {
            if (isDetected) {
                EXBankCardInfo mInfo = BankManager.getInstance().getCardInfo();
                bankScanSuccess(mInfo);
            }
        }

        @Override
        public void onCameraDenied() {

        }
    };

    /**
     * Unlike the ID paths, no EngineManager initialisation happens here; BankManager is configured
     * and started directly.
     */
    public void openScanBankCode() {
        BankManager.getInstance().showLogo(false);
        BankManager.setPackageName(packageName);
        BankManager.getInstance().recognize(dataBankCallBack, cordova.getActivity());
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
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
     * Results come through the engine callbacks, so activity results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 身份证识别结果
     */
    private void idCardFrontScanSuccess(EXIDCardResult exidCardResult) {
        // The name field gates the reply: a null name sends an empty JSON object at once, without
        // calling finishEngine.
        JSONObject retJsonObject = new JSONObject();
        if (exidCardResult.name == null) {
            callbackContext.success(retJsonObject);
            return;
        }

        // Both bitmaps are compressed here before the hand-off, so the runnable only
        // Base64-encodes arrays that are already captured.
        byte[] CardFaceBytes = BitmapCompressor.compressFileFromBitmap(exidCardResult.GetFaceBitmap());
        byte[] CardFrontFullBytes = BitmapCompressor.compressFileFromBitmap(exidCardResult.stdCardIm);

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String CardFrontFullBase64=Base64.encodeToString(CardFrontFullBytes, Base64.DEFAULT);
                    String CardFaceBase64=Base64.encodeToString(CardFaceBytes, Base64.DEFAULT);

                    retJsonObject.put("code", exidCardResult.cardnum);
                    retJsonObject.put("name", exidCardResult.name);
                    retJsonObject.put("gender", exidCardResult.sex);
                    retJsonObject.put("nation", exidCardResult.nation);
                    retJsonObject.put("address", exidCardResult.address);
                    retJsonObject.put("frontFullImg", CardFrontFullBase64);
                    retJsonObject.put("faceImg", CardFaceBase64);
                    // The engine is finished only after the reply; a JSONException skips both the
                    // reply and finishEngine.
                    callbackContext.success(retJsonObject);
                    EngineManager.getInstance().finishEngine();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 身份证识别结果
     */
    private void idCardBackScanSuccess(EXIDCardResult exidCardResult) {
        JSONObject retJsonObject = new JSONObject();
        // validdate gates the back side the way name gates the front: null gives an immediate
        // empty reply.
        if (exidCardResult.validdate == null) {
            callbackContext.success(retJsonObject);
            return;
        }
        byte[] CardBackFullBytes = BitmapCompressor.compressFileFromBitmap(exidCardResult.stdCardIm);

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String CardBackFullBase64 = Base64.encodeToString(CardBackFullBytes, Base64.DEFAULT);
                try {
                    retJsonObject.put("issue", exidCardResult.office);
                    retJsonObject.put("valid", exidCardResult.validdate);
                    retJsonObject.put("backFullImg", CardBackFullBase64);
                    callbackContext.success(retJsonObject);
                    EngineManager.getInstance().finishEngine();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 银行卡识别结果
     */
    private void bankScanSuccess(EXBankCardInfo exBankCardInfo) {
        // Null string fields drop out of the reply, because org.json's put removes the key when
        // the value is null.
        byte[] BankCardByte = BitmapCompressor.compressFileFromBitmap(exBankCardInfo.bitmap);

        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject retJsonObject = new JSONObject();
                try {
                    String BankCardBase64 = Base64.encodeToString(BankCardByte, Base64.DEFAULT);
                    retJsonObject.put("bankName", exBankCardInfo.strBankName);//发卡银行名称
                    retJsonObject.put("cardName", exBankCardInfo.strCardName);//卡名
                    retJsonObject.put("cardType", exBankCardInfo.strCardType);//卡类型
                    retJsonObject.put("cardNum", exBankCardInfo.strNumbers);//卡号
                    retJsonObject.put("validDate", exBankCardInfo.strValid);//有效期
                    retJsonObject.put("cardNumImg", BankCardBase64);
                    // Unlike the ID handlers, this path replies without calling finishEngine.
                    callbackContext.success(retJsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
