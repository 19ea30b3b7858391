/*
 * A lazily created shared instance, together with static launchers, opens the account-opening and
 * trading web screens and a video-witness screen, and wraps certificate request, lookup, import
 * and signing calls. The static launchers quietly return when a required argument is missing. Each
 * certificate or signing method first calls IMSSdk.a with the context and empty strings, builds a
 * fresh certificate or sign object, and on an exception prints the stack trace and returns its
 * default ("" or false). The video callback is kept on the instance, so startAnyChatVideo and
 * videoResult pair up only when both use the getInstance object.
 */
package com.brirovo.sdk.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.brirovo.sdk.activity.KwlOpenActivity;
import com.brirovo.sdk.activity.VideoVitness;
import com.brirovo.sdk.trade.KWLTradeWebActivity;
import com.brirovo.sdk.util.SystemUtils;

public class KwlManager {
    private static KwlManager kwlManager;
    public static final String SHA1WithRSA ="SHA1WithRSA";//RSA签名算法SHA1
    public static final String MD5WithRSA = "MD5WithRSA";//RSA签名算法MD5WithRSA
    public static final String SHA256WithRSA ="SHA256WithRSA" ;//RSA签名算法SHA256WithRSA
    public static final String SHA384WithRSA ="SHA384WithRSA" ;//RSA签名算法SHA384WithRSA
    public static final String SHA512WithRSA ="SHA512WithRSA" ;//RSA签名算法SHA512WithRSA

    /**
     * Lazily creates one shared instance on first use; the video callback lives on that instance.
     */
    public static KwlManager getInstance() {
        if (kwlManager == null) {
            kwlManager = new KwlManager();
        }
        return kwlManager;
    }


    /**
     * 开户接口
     */
    public static void startOpenAccountWeb(Context context, String url, String type) {
        // When either argument is reported missing, nothing is launched and the caller gets no
        // signal.
        if (SystemUtils.isNull(url)
                || SystemUtils.isNull(type)) {

            return;
        }

        // The screen title is a fixed string; only url and type come from the caller.
        KwlOpenActivity.show(context, url, "手机开户", type);
    }


    /**
     * 交易 连接接口
     */
    public static void startTradeWeb(Context context, String url, String channel, String token, String userId) {
        if (SystemUtils.isNull(url)
                || SystemUtils.isNull(channel)
                || SystemUtils.isNull(token)
                || SystemUtils.isNull(userId)) {

            return;
        }

        // Extras are keyed by literal strings, so a receiver must use exactly these spellings.
        Intent intent = new Intent(context, KWLTradeWebActivity.class);
        intent.putExtra("Kwl_url", url);
        intent.putExtra("Kwl_userId", userId);
        intent.putExtra("Kwl_channel", channel);
        intent.putExtra("Kwl_token", token);
        context.startActivity(intent);
    }



    //拉起anychat 视频见证
    public void startAnyChatVideo(Context context,String mServerAddr,int port, int mIdValue,
                                    String mobile,String appGuid,String cmUrl,String custCode,String isHideSeat,
                                  KwlVideoCallBack anychatCallBack){
        // Replaces any earlier callback, so only the most recent caller is told by videoResult.
        this.kwlVideoCallBack=anychatCallBack;
        Intent intent = new Intent();
        intent.putExtra("anychatServerAddr",mServerAddr);
        intent.putExtra("anychatServerPort", port);
        intent.putExtra("anychatRemoteUserId",mIdValue);
        intent.putExtra("mobileTel",mobile);
        intent.putExtra("cmUrl",cmUrl);
        intent.putExtra("custCode",custCode);
        intent.putExtra("isHideSeat",isHideSeat);
        // appGuid is added only when non-empty, so a receiver sees it absent rather than empty.
        if(!TextUtils.isEmpty(appGuid)){
            intent.putExtra("appGuid",appGuid);
        }
        intent.setClass(context, VideoVitness.class);
        context.startActivity(intent);
    }



    //生成证书请求
    public String getPKCS10(Context context,String cn, String o, String ou, String Alias, String Pin, int bit) {
        IMSSdk.a(context,"","","");
        String pkcs10="";
        //初始化证书对象
        InfosecCert cert=null;
        try {
            cert =new InfosecCert();
            // Example: cn "user1", ou "dept", o "org" give "CN=user1,OU=dept,O=org,C=CN"; the
            // country is always CN.
            String dname= "CN="+cn+",OU="+ou+",O="+o+",C=CN";//唯一编码，证书持有人身份信息
            // The digest is always SHA1WithRSA whatever the other constants offer; bit is passed
            // straight through, and on an exception the empty string is returned.
            pkcs10= cert.createP10(dname,Pin,SHA1WithRSA,bit);//生成证书请求
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkcs10;
    }



    //判断证书别名是否存在
    public boolean ifCertExistOfAlias(Context context,String alias){
        IMSSdk.a(context,"","","");
        InfosecCert infosecCert;
        boolean flag=false;

        try {
            infosecCert=new InfosecCert();
            IMSSdk.errorCode = 1111;
            // An exception leaves flag false, so false means either no such alias or a failed
            // check.
            flag = infosecCert.checkCertExistNative(alias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    //安装证书到SE
    public boolean installCert(Context context, String certDate, String alias){
        IMSSdk.a(context,"","","");
        boolean b=false;

        try {
            InfosecCert cert =new InfosecCert();
            //导入证书
            b =cert.importCert(alias,certDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False is returned both when the import reports failure and when it throws.
        return b;
    }

    //SIGN数据
    // 参数：
    //alias: 要签名使用的证书别名
    //pin: 使用证书的口令
    //hash: 要签名的数据
    public String attachSign(Context context,String alias,String pin,String hash){
        IMSSdk.a(context,"","","");
        String s="";
        // A null or empty hash skips signing and returns ""; otherwise the string is encoded with
        // the platform default charset, which is UTF-8 on Android.
        if (null==hash || hash.equals("")){
        }else {
            try {
                InfosecSign infosecSign = new InfosecSign();
                s = infosecSign.signPrimary(hash.getBytes(),alias,pin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }


    /**
     * Same flow as attachSign, differing only in calling signSecondary; null or empty hash returns
     * "".
     */
    public String detachSign(Context context, String alias,String pin,String hash){
        IMSSdk.a(context,"","","");
        String s="";

        if(null==hash || hash.equals("")){
        }else {
            try {
                InfosecSign infosecSign = new InfosecSign();
                s = infosecSign.signSecondary(hash.getBytes(), alias, pin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s;
    }



    //rawSign 数据
    public String rawSign(Context context,String alia,String pin,String data){
        String s="";
        IMSSdk.a(context,"","","");

        // Three outcomes: empty or null data returns "", a missing alias or pin returns null with
        // errorCode set to 2003, and an exception in the sign call leaves s as "".
        if(null==data || data.equals("")){

        }else {
            try {
                InfosecSign infosecSign = new InfosecSign();
                //rawSign传入data不会做任何处理
                byte[] bytes = data.getBytes();
                // 记录签名状态码
                IMSSdk.errorCode = 1111;
                if (bytes != null && bytes.length > 0 && !TextUtils.isEmpty(alia) && !TextUtils.isEmpty(pin)) {
                    s = infosecSign.signNative(bytes, alia, pin, 0);
                } else {
                    IMSSdk.errorCode = 2003;
                    s = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s;
    }

   /**
    * Set by startAnyChatVideo or setKwlVideoCallBack and read only by videoResult.
    */
   private KwlVideoCallBack kwlVideoCallBack;

    /**
     * A result arriving while no callback is set is silently dropped.
     */
    public void videoResult(int code, String message) {
        if(null!=kwlVideoCallBack) {
            kwlVideoCallBack.videoResult(code, message);
        }
    }

    /**
     * Passing null clears the callback, after which videoResult does nothing.
     */
    public void setKwlVideoCallBack(KwlVideoCallBack kwlVideoCallBack) {
        this.kwlVideoCallBack = kwlVideoCallBack;
    }

}
