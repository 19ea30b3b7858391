/*
 * Cordova plugin that wraps the brivotia Infosec SDK to build a request with
 * InfosecCert.createP10, import a certificate under an alias, and sign each value of a key-value
 * object. execute keeps the latest CallbackContext, and each worker copies it into a local before
 * queuing on Cordova's thread pool, so a later call cannot redirect an earlier reply. Outcomes are
 * reported through success as {errorMessage, errorCode, data}, with errorCode 0 for success and -1
 * for failure.
 */
package com.brirovo.sdk;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.brirovo.sdk.activity.KwlOpenActivity;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 证书
 * */
public class KwlInfosecCert extends CordovaPlugin {
    private static String tag = KwlInfosecCert.class.getSimpleName();
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        com.brirovo.sdk.LogUtils.i(tag, "action->" + action);
        this.callbackContext = callbackContext;
        if (action.equals("getPKCS10")) {
            IMSSdk.a(this.cordova.getActivity(), "", "", "");

            getPKCS10(args);

            return true;
        } else if (action.equals("installCert")) {
            installCert(args);
            return true;
        } else if (action.equals("signMessageWithArr")) {
            //签名字符串-数组
            signMessageWithArr(args);
            return true;
        } else {
            return false;
        }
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


    /*
     * 创建P10
     * */
    private void getPKCS10(final JSONArray args) {
        // Captured before queuing so the runnable replies to this call's context, even if execute
        // stores a newer one in the meantime.
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String p10 = "";
                int errorCode = 0;
                String errorMessage = "成功";
                try {
                    JSONObject subArgs = args.getJSONObject(0);
                    String CN = subArgs.getString("CN");
                    String O = subArgs.getString("O");
                    String OU = subArgs.getString("OU");
                    String certPin = subArgs.getString("certPin");
                    String keyLength = subArgs.getString("keyLength");
                    String alg = subArgs.getString("alg");

                    // Fields are joined in CN, OU, O order with C fixed: CN=a, OU=b, O=c gives
                    // "CN=a,OU=b,O=c,C=CN".
                    String dn = "CN=" + CN + ",OU=" + OU + ",O=" + O + ",C=CN";

                    //md5 sha1  sha256 sha384 sha512
                    String sigAlg = "";
                    // alg codes 0 to 4 select MD5, SHA1, SHA256, SHA384 or SHA512 with RSA; any
                    // other code leaves sigAlg empty when createP10 is called.
                    if (alg.equals("0")) {
                        sigAlg = "MD5WithRSA";
                    } else if (alg.equals("1")) {
                        sigAlg = "SHA1WithRSA";
                    } else if (alg.equals("2")) {
                        sigAlg = "SHA256WithRSA";
                    } else if (alg.equals("3")) {
                        sigAlg = "SHA384WithRSA";
                    } else if (alg.equals("4")) {
                        sigAlg = "SHA512WithRSA";
                    }

                    LogUtils.i(tag, "dn==" + dn);
                    InfosecCert cert = new InfosecCert();
                    // A keyLength that is not an integer throws NumberFormatException, which the
                    // catch below turns into a failure.
                    int intKeyLength = Integer.valueOf(keyLength);
                    p10 = cert.createP10(dn, certPin, sigAlg, intKeyLength);
                    //去掉开头结尾
                    if (!p10.equals("")) {
                        // Keeps the text between the first 35 and the last 34 characters, then
                        // strips whitespace: a 100-character result keeps indices 35 to 65, which
                        // is 31 characters. A result shorter than 69 characters throws and ends as
                        // a failure.
                        p10 = p10.substring(35, p10.length() - 34);
                        p10 = replaceBlank(p10);
                    }
                    LogUtils.i(tag, "pck==" + p10);
                } catch (Exception e) {
                    e.printStackTrace();
                    p10 = "";
                }
                // A null or empty request from any step becomes errorCode -1, with data set to an
                // empty string.
                if (p10 == null || p10.equals("")) {
                    errorMessage ="失败";
                    errorCode = -1;
                    p10 = "";
                }

                LogUtils.i(tag, "errorCode-->" + errorCode);
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMessage", errorMessage);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", p10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i(tag, "resultJson-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });
    }

    /*
     * 安装证书
     * */
    private void installCert(final JSONArray args) {
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A missing alias, certPin or cert throws before any field is set, so the reply is
                // an empty object with no errorCode.
                JSONObject resultJson = new JSONObject();
                try {
                    JSONObject subArgs = args.getJSONObject(0);
                    String alias = subArgs.getString("alias");
                    String certPin = subArgs.getString("certPin");
                    String cert = subArgs.getString("cert");
                    int errorCode = 0;
                    String errorMessage = "成功";

                    InfosecCert infosecCert = new InfosecCert();
                    // Only importCert's boolean decides the outcome; false gives errorCode -1.
                    boolean bool = infosecCert.importCert(alias, cert);
                    if (bool == false) {
                        errorMessage ="失败";
                        errorCode = -1;
                    }
                    LogUtils.i(tag, String.valueOf(errorCode));
                    resultJson.put("errorMessage", errorMessage);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i(tag, "resultJson install-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });
    }

    //属性名-值对 的 方式 签名
    private void signMessageWithArr(final JSONArray args) {
        final CallbackContext callbackContext = this.callbackContext;
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                try {
                    JSONObject subArgs = args.getJSONObject(0);
                    String alias = subArgs.getString("alias");
                    JSONObject keyMessage = subArgs.getJSONObject("keyMessage");
                    String certPin = subArgs.getString("certPin");
                    String signFormat = subArgs.getString("signFormat");

                    int errorCode = 0;
                    String errorMessage = "成功";
                    JSONObject dataSub = new JSONObject();
                    // Each value is signed on its own and stored under its key in data, so
                    // {"a":"x"} yields data {"a": the signature of x}. An empty keyMessage signs
                    // nothing and reports success with empty data.
                    Iterator<String> it = keyMessage.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = keyMessage.getString(key);
                        String signMsg = "";
                        LogUtils.i(tag, "value -->" + value);
                        // signFormat 1 uses signPrimary and 2 uses signSecondary; any other format
                        // leaves signMsg empty, so the first key fails the whole call.
                        if (signFormat.equals("1")) {
                            InfosecSign sign = new InfosecSign();
                            // getBytes encodes with the platform default charset.
                            signMsg = sign.signPrimary(value.getBytes(), alias, certPin);
                        } else if (signFormat.equals("2")) {
                            InfosecSign sign = new InfosecSign();
                            signMsg = sign.signSecondary(value.getBytes(), alias, certPin);
                        }
                        LogUtils.i(tag, "signMsg -->" + signMsg);
                        // The first empty signature stops the loop. data then still holds the
                        // signatures already made for earlier keys, alongside errorCode -1.
                        if (signMsg == null || signMsg.equals("")) {
                            errorCode = -1;
                            errorMessage ="失败";
                            break;
                        } else {
                            dataSub.put(key, signMsg);
                        }
                    }

                    resultJson.put("errorMessage", errorMessage);
                    resultJson.put("errorCode", errorCode);
                    resultJson.put("data", dataSub);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i(tag, "resultJson sign-->" + resultJson.toString());
                callbackContext.success(resultJson);
            }
        });

    }

    /**
     * Removes every whitespace character: the \s* alternative also matches empty strings, which
     * replaceAll replaces with nothing, so "A B" followed by a newline becomes "AB". A null input
     * gives an empty string.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


}
