package cn.com.brivotia.mobile.android.sign;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;

/**
 * 软算法库基本签名功能
 */
public class InfosecSign {

    /**
     * 签名（模式 1）
     *
     * @param data           原文
     * @param keyContainer   密钥在密码模块的容器名称
     * @param signAlgorithm  指定签名算法
     * @return signature        签名
     */
    public final String signPrimary(byte[] data, String keyContainer, String signAlgorithm) {
        IMSSdk.errorCode = 1111;
        // Null or empty data is rejected with 2003 before any native call.
        if (data == null || data.length <= 0 || TextUtils.isEmpty(keyContainer) || TextUtils.isEmpty(signAlgorithm)) {
            IMSSdk.errorCode = 2003;
            return null;
        }
        // The last argument selects the mode: 1 here, 2 in signSecondary. Otherwise the two
        // methods are identical.
        return signNative(data, keyContainer, signAlgorithm, 1);
    }

    /**
     * 签名（模式 2）
     *
     * @param data           原文
     * @param keyContainer   密钥在密码模块的容器名称
     * @param signAlgorithm  指定签名算法
     * @return signature        签名
     */
    public final String signSecondary(byte[] data, String keyContainer, String signAlgorithm) {
        IMSSdk.errorCode = 1111;
        if (data == null || data.length <= 0 || TextUtils.isEmpty(keyContainer) || TextUtils.isEmpty(signAlgorithm)) {
            IMSSdk.errorCode = 2003;
            return null;
        }
        return signNative(data, keyContainer, signAlgorithm, 2);
    }


    /**
     * The wrappers above pass only 1 or 2 as signOrEseal. The native library is not in this
     * build: the call goes to its stand-in, IMSSdk.
     */
    public String signNative(byte[] originData, String keyContainer, String signAlg, int signOrEseal) {
        return IMSSdk.signNative(originData, keyContainer, signAlg, signOrEseal);
    }
}
