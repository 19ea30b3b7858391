package cn.com.brivotia.mobile.android;

import android.content.Context;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the soft-certificate library (IMSSdk and the native calls behind InfosecCert and
 * InfosecSign), which is not to be had. It keeps RSA keys made with the JDK: createP10Native makes
 * a key pair locked by the PIN and returns a real PKCS#10 request for it (BouncyCastle);
 * importCertNative installs the certificate issued for one of those keys under an alias; and
 * signNative signs with the key of an alias once the PIN matches: mode 0 a raw PKCS#1 signature,
 * mode 1 a CMS SignedData holding the data, mode 2 a detached one, each in Base64. Keys live for
 * the process. errorCode is the SDK's: 1111 no error, 2003 bad argument; this stand-in adds the
 * codes below for its own refusals.
 */
public final class IMSSdk {
    public static int errorCode;

    public static final int ERROR_ALGORITHM = 2004;
    public static final int ERROR_NO_KEY = 2005;
    public static final int ERROR_PIN = 2006;
    public static final int ERROR_CERT = 2007;
    public static final int ERROR_CRYPTO = 2008;

    private static final List<Key> pending = new ArrayList<>();
    private static final Map<String, Key> installed = new HashMap<>();
    private static Context context;

    private IMSSdk() {
    }

    /** The library's start: it keeps the application it works for. The strings are unused here. */
    public static void a(Context ctx, String a, String b, String c) {
        context = ctx.getApplicationContext();
    }

    public static synchronized String createP10Native(String dn, String pin, String signAlgorithm, int length) {
        if (!signAlgorithm.toUpperCase().endsWith("RSA")) {
            errorCode = ERROR_ALGORITHM;
            return null;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(length);
            KeyPair keyPair = generator.generateKeyPair();
            ContentSigner signer = new JcaContentSignerBuilder(signAlgorithm).build(keyPair.getPrivate());
            byte[] der = new JcaPKCS10CertificationRequestBuilder(new X500Name(dn), keyPair.getPublic())
                    .build(signer).getEncoded();
            pending.add(new Key(keyPair, hash(pin), signAlgorithm));
            return "-----BEGIN CERTIFICATE REQUEST-----\n"
                    + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der)
                    + "\n-----END CERTIFICATE REQUEST-----";
        } catch (Exception e) {
            errorCode = ERROR_CRYPTO;
            return null;
        }
    }

    /** Installs a certificate (PEM or Base64 DER) whose public key is one createP10Native made. */
    public static synchronized boolean importCertNative(String alias, String certData) {
        X509Certificate certificate;
        try {
            String base64 = certData.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        } catch (Exception e) {
            errorCode = ERROR_CERT;
            return false;
        }
        for (Iterator<Key> it = pending.iterator(); it.hasNext(); ) {
            Key key = it.next();
            if (key.keyPair.getPublic().equals(certificate.getPublicKey())) {
                it.remove();
                key.certificate = certificate;
                installed.put(alias, key);
                return true;
            }
        }
        errorCode = ERROR_NO_KEY;
        return false;
    }

    public static synchronized boolean checkCertExistNative(String alias) {
        return installed.containsKey(alias);
    }

    public static synchronized String signNative(byte[] data, String alias, String pin, int mode) {
        Key key = installed.get(alias);
        if (key == null) {
            errorCode = ERROR_NO_KEY;
            return null;
        }
        if (!MessageDigest.isEqual(key.pinHash, hash(pin))) {
            errorCode = ERROR_PIN;
            return null;
        }
        try {
            byte[] out;
            if (mode == 0) {
                Signature signature = Signature.getInstance(key.algorithm);
                signature.initSign(key.keyPair.getPrivate());
                signature.update(data);
                out = signature.sign();
            } else {
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                ContentSigner signer = new JcaContentSignerBuilder(key.algorithm).build(key.keyPair.getPrivate());
                generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                        new JcaDigestCalculatorProviderBuilder().build()).build(signer, key.certificate));
                generator.addCertificates(new JcaCertStore(Collections.singletonList(key.certificate)));
                out = generator.generate(new CMSProcessableByteArray(data), mode == 1).getEncoded();
            }
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            errorCode = ERROR_CRYPTO;
            return null;
        }
    }

    private static byte[] hash(String pin) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Key {
        final KeyPair keyPair;
        final byte[] pinHash;
        final String algorithm;
        X509Certificate certificate;

        Key(KeyPair keyPair, byte[] pinHash, String algorithm) {
            this.keyPair = keyPair;
            this.pinHash = pinHash;
            this.algorithm = algorithm;
        }
    }
}
