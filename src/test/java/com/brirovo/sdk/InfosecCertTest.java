/*
 * Checks the certificate plugin end to end. It must build a correctly signed PKCS#10 request for
 * the given subject, install a certificate issued for that request under an alias, and then sign
 * with the installed key. The issue helper acts as the CA with a new RSA key each time, so the
 * steps are linked only by the request's subject and public key. The same flow is also run
 * directly through KwlManager, with PEM output and detached signing. A missing PIN or a missing
 * subject must answer errorCode -1.
 */
package com.brirovo.sdk;

import android.util.Base64;

import com.brirovo.sdk.manage.KwlManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfosecCertTest {
    /**
     * Service name the host dispatches these certificate actions to.
     */
    private static final String CERT = "KwlInfosecCert";

    /** The broker's CA: issues a certificate for a request. */
    private static String issue(PKCS10CertificationRequest request) throws Exception {
        // A throwaway CA key is made on every call, so nothing links issued certificates except
        // the request they were made for.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair ca = generator.generateKeyPair();
        // Serial 1, valid from now for 86400000 ms, which is one day. Subject and public key are
        // copied from the request, so the certificate matches the private key the plugin kept.
        X509CertificateHolder cert = new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), request.getSubject(),
                new JcaPKCS10CertificationRequest(request).getPublicKey())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate()));
        // The DER certificate goes out as Base64 with no line breaks, the form both install paths
        // take.
        return Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
    }

    private static PKCS10CertificationRequest verifiedRequest(String base64) throws Exception {
        // DEFAULT decoding tolerates line breaks, so a PEM body with its newlines decodes here as
        // well.
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(base64, Base64.DEFAULT));
        // The request is checked against its own public key, which proves the plugin signed it
        // with the matching private key.
        assertTrue(request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo())));
        return request;
    }

    @Test
    public void requestInstallAndSignThroughThePagePlugin() throws Exception {
        SdkHost host = new SdkHost();
        // keyLength and alg travel as strings; alg "2" is the variant this flow expects to
        // succeed.
        JSONObject p10 = host.call(CERT, "getPKCS10",
                "[{\"CN\":\"张三\",\"O\":\"券商\",\"OU\":\"开户\",\"certPin\":\"123456\",\"keyLength\":\"1024\",\"alg\":\"2\"}]");
        assertEquals(0, p10.getInt("errorCode"));
        PKCS10CertificationRequest request = verifiedRequest(p10.getString("data"));
        // C=CN was never passed in, so the plugin appends the country itself after CN, OU and O.
        assertEquals(new X500Name("CN=张三,OU=开户,O=券商,C=CN"), request.getSubject());

        String cert = issue(request);
        // JSONObject escapes the certificate string when it is embedded in the argument array.
        JSONObject installed = host.call(CERT, "installCert",
                "[" + new JSONObject().put("alias", "a1").put("certPin", "123456").put("cert", cert) + "]");
        assertEquals(0, installed.getInt("errorCode"));

        JSONObject signed = host.call(CERT, "signMessageWithArr",
                "[{\"alias\":\"a1\",\"certPin\":\"123456\",\"signFormat\":\"1\",\"keyMessage\":{\"name\":\"zhangsan\"}}]");
        assertEquals(0, signed.getInt("errorCode"));
        CMSSignedData cms = new CMSSignedData(Base64.decode(signed.getJSONObject("data").getString("name"), Base64.DEFAULT));
        // The signed content is embedded and decodes to the original UTF-8 value.
        assertEquals("zhangsan", new String((byte[]) cms.getSignedContent().getContent(), StandardCharsets.UTF_8));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        // The signer verifies with the issued certificate, so the installed key is the same key
        // that made the request.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(new X509CertificateHolder(Base64.decode(cert, Base64.DEFAULT)))));
    }

    @Test
    public void javaRequestSignsWithAnRsaAlgorithmAndInstallsUnderTheAlias() throws Exception {
        KwlManager manager = KwlManager.getInstance();
        // Here the key length is an int and the request comes back as PEM text.
        String pem = manager.getPKCS10(RuntimeEnvironment.getApplication(), "lisi", "org", "dept", "alias-b", "654321", 1024);
        assertTrue(pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        // Stripping the armor lines leaves the Base64 body with its newlines, which
        // verifiedRequest decodes.
        PKCS10CertificationRequest request = verifiedRequest(pem.replaceAll("-----[A-Z ]+-----", ""));
        // This object identifier is sha1WithRSAEncryption in PKCS#1, so the Java path signs its
        // requests with SHA-1 and RSA.
        assertEquals("1.2.840.113549.1.1.5", request.getSignatureAlgorithm().getAlgorithm().getId());

        // Installing under the alias must succeed before the alias can be found or used to sign.
        assertTrue(manager.installCert(RuntimeEnvironment.getApplication(), issue(request), "alias-b"));
        assertTrue(manager.ifCertExistOfAlias(RuntimeEnvironment.getApplication(), "alias-b"));
        CMSSignedData detached = new CMSSignedData(Base64.decode(
                manager.detachSign(RuntimeEnvironment.getApplication(), "alias-b", "654321", "hash"), Base64.DEFAULT));
        // A detached signature carries no content, so only the signer data is in the structure.
        assertEquals(null, detached.getSignedContent());
    }

    @Test
    public void aSignatureWithoutPinIsAnsweredAsFailed() throws Exception {
        JSONObject signed = new SdkHost().call(CERT, "signMessageWithArr",
                "[{\"alias\":\"a1\",\"certPin\":\"\",\"signFormat\":\"2\",\"keyMessage\":{\"k\":\"v\"}}]");
        // An empty certPin is enough to fail with -1 and the failure message.
        assertEquals(-1, signed.getInt("errorCode"));
        assertEquals("失败", signed.getString("errorMessage"));
    }

    @Test
    public void aRequestWithoutSubjectIsAnsweredAsFailed() throws Exception {
        JSONObject p10 = new SdkHost().call(CERT, "getPKCS10", "[{\"certPin\":\"1\",\"keyLength\":\"1024\",\"alg\":\"1\"}]");
        assertEquals(-1, p10.getInt("errorCode"));
        // With no CN, O or OU the request fails, and data is an empty string rather than absent.
        assertEquals("", p10.getString("data"));
    }
}
