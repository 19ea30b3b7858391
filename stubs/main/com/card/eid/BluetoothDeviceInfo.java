package com.card.eid;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Stand-in for the eID card SDK's card object (the SDK is not to be had; the class name is the
 * SDK's). It is the card too, the device's part: it holds its PIN with a try count, its state
 * flags, its issuer data and an RSA key it signs with. A wrong PIN lowers the count and is refused
 * with status word 63Cx (x tries left); at 0 the PIN is blocked (6983). Algorithm 1 signs with
 * SHA1withRSA, 2 with SHA256withRSA.
 */
public class BluetoothDeviceInfo {
    public static final int MAX_TRIES = 6;

    private final byte[] pinHash;
    private final boolean eid;
    private final boolean activated;
    private final boolean financial;
    private final String info;
    private final KeyPair keyPair;
    private int triesLeft = MAX_TRIES;

    public BluetoothDeviceInfo(String pin, boolean eid, boolean activated, boolean financial,
                               String issuer, String issuerSn, String sn) {
        this.pinHash = hash(pin);
        this.eid = eid;
        this.activated = activated;
        this.financial = financial;
        try {
            info = new JSONObject().put("eid_issuer", issuer).put("eid_issuer_sn", issuerSn)
                    .put("eid_sn", sn).toString();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isEidCard() {
        return eid;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isFinancialICCard() {
        return financial;
    }

    public synchronized void verifyPin(String pin) throws CardException {
        if (triesLeft == 0) {
            throw new CardException("PIN已锁定", 0x6983);
        }
        if (!MessageDigest.isEqual(pinHash, hash(pin))) {
            triesLeft--;
            throw new CardException("PIN错误，还可尝试" + triesLeft + "次", 0x63C0 | triesLeft);
        }
        triesLeft = MAX_TRIES;
    }

    public synchronized String getPinNum() {
        return String.valueOf(triesLeft);
    }

    public String getInfo() {
        return info;
    }

    public byte[] sign(String pin, byte[] data, int algorithm) throws CardException {
        verifyPin(pin);
        String name;
        if (algorithm == 1) {
            name = "SHA1withRSA";
        } else if (algorithm == 2) {
            name = "SHA256withRSA";
        } else {
            throw new CardException("不支持的算法", 0x6A86);
        }
        try {
            Signature signature = Signature.getInstance(name);
            signature.initSign(keyPair.getPrivate());
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new CardException("签名失败", 0x6F00);
        }
    }

    /** The card's public key, as a reader that checks its signatures gets it. */
    public PublicKey getPublicKey() {
        return keyPair.getPublic();
    }

    private static byte[] hash(String pin) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(pin.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
