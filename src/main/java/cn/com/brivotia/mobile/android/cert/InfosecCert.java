package cn.com.brivotia.mobile.android.cert;

import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;

/**
 * 证书操作
 * 证书请求信息生成
 * 证书导入
 * 证书存在性判断
 */
public class InfosecCert {

    /**
     * 生成证书请求信息（p10）
     * RSA 算法长度须为 1024 或 2048，SM2 算法长度须为 256
     *
     * @param dn                证书dn
     * @param keyContainer      密钥在密码模块的容器名称
     * @param signAlgorithm     算法
     * @param signAlgorithmLen  长度
     * @return p10，参数无效时返回 null
     */
    public final String createP10(String dn, String keyContainer, String signAlgorithm, int signAlgorithmLen) {
        // The error code is reset on every call before validation; rejected arguments overwrite it
        // with 2003.
        IMSSdk.errorCode = 1111;

        if (TextUtils.isEmpty(dn) || TextUtils.isEmpty(keyContainer) || TextUtils.isEmpty(signAlgorithm) || 0 == signAlgorithmLen) {
            IMSSdk.errorCode = 2003;
            return null;
        }
        // Checked by name suffix only, e.g. "SHA256withRSA" passes with 1024 or 2048. A name
        // ending in neither RSA nor SM2 skips both length checks.
        if (signAlgorithm.endsWith("RSA") & 1024 != signAlgorithmLen & 2048 != signAlgorithmLen) {
            IMSSdk.errorCode = 2003;
            return null;
        }
        if (signAlgorithm.endsWith("SM2") & 256 != signAlgorithmLen) {
            IMSSdk.errorCode = 2003;
            return null;
        }

        // Reached only with non-empty strings and a nonzero length that fits the suffix rule.
        return createP10Native(dn, keyContainer, signAlgorithm, signAlgorithmLen);
    }


    /**
     * 导入证书
     *
     * @param certID 证书ID
     * @param cert   证书数据
     * @return 是否导入成功
     */
    public final boolean importCert(String certID, String cert) {
        IMSSdk.errorCode = 1111;
        // Both strings must be non-empty; otherwise 2003 is set and the native import is never
        // called.
        if (TextUtils.isEmpty(certID) || TextUtils.isEmpty(cert)) {
            IMSSdk.errorCode = 2003;
            return false;
        }
        return importCertNative(certID, cert);
    }

    /**
     * 判断证书是否存在
     * The native library is not in this build: these three calls go to its stand-in, IMSSdk.
     */
    public boolean checkCertExistNative(String objectID) {
        return IMSSdk.checkCertExistNative(objectID);
    }

    private String createP10Native(String dn, String keyContainer, String signAlgorithm, int signAlgorithmLen) {
        return IMSSdk.createP10Native(dn, keyContainer, signAlgorithm, signAlgorithmLen);
    }

    private boolean importCertNative(String objectID, String objectData) {
        return IMSSdk.importCertNative(objectID, objectData);
    }

}
