/*
 * Exercises the eID plugin on a simulated NFC phone. eIDInit enables foreground dispatch for the
 * host activity and leaves a callback pending. A tag intent then settles that callback with a code
 * that depends on the tag's technologies and on the card CardFactory presents. After a tap, PIN
 * checks and signing answer synchronously against that presented card, which keeps its own PIN
 * counter. NFC support is declared before each host is built, and the presented card is cleared
 * after each test, so every test starts with no card.
 */
package com.brirovo.sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.util.Base64;

import com.card.eid.BluetoothDeviceInfo;
import com.card.eid.nfc.CardFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EidPluginTest {
    private static final String EID = "EidPlugin";
    /**
     * Fresh for each test and created only after NFC is declared, so the activity sees the feature
     * when it starts.
     */
    private SdkHost host;

    @Before
    public void nfcPhone() {
        // Without the NFC feature there would be no default adapter to enable dispatch on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        host = new SdkHost();
    }

    @After
    public void cardAway() {
        // CardFactory holds the presented card statically, so it would leak into the next test
        // without this reset.
        CardFactory.present(null);
    }

    /** The tag intent that foreground dispatch delivers when a card with these technologies is tapped. */
    private void tap(int... techs) {
        // A mock tag with a fixed four-byte id and one null extras bundle per technology; new
        // Bundle[n] creates the nulls.
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, techs, new Bundle[techs.length], 0L);
        // Delivered as a new intent, the same way foreground dispatch hands a tapped tag to the
        // running activity.
        host.controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    @Test
    public void aTappedCardChecksItsPinAndSigns() throws Exception {
        CallbackContext detecting = host.exec(EID, "eIDInit", "[{}]");
        assertSame(host.activity, shadowOf(NfcAdapter.getDefaultAdapter(host.activity)).getEnabledActivity());
        // The correct PIN is "111111". The card-not-activated test flips only the third flag to
        // false and gets 4, so that flag governs activation.
        BluetoothDeviceInfo card = new BluetoothDeviceInfo("111111", true, true, true, "发卡机构", "IS01", "SN01");
        CardFactory.present(card);
        tap(TagTechnology.NFC_A, TagTechnology.ISO_DEP);
        // 1 means an eID card was found on an NFC-A plus ISO-DEP tag.
        assertEquals(1, SdkHost.next(detecting).getInt("result"));

        JSONObject wrong = host.call(EID, "eIDVerifyPIN", "[{\"pin\":\"000000\"}]");
        assertEquals(0, wrong.getInt("result"));
        assertEquals("5", wrong.getString("pinNum"));
        // Under ISO 7816 the status word 63Cx carries the remaining tries in its low nibble, here
        // 5, which agrees with pinNum.
        assertEquals(0x63C5, wrong.getInt("errorCode"));

        byte[] data = "order 600000 buy 100".getBytes(StandardCharsets.UTF_8);
        JSONObject signed = host.call(EID, "eIDSign", "[{\"data2sign\":\""
                + Base64.encodeToString(data, Base64.NO_WRAP) + "\",\"pin\":\"111111\",\"algorithm\":2}]");
        assertEquals(1, signed.getInt("result"));
        assertEquals("SN01", signed.getString("eIDSN"));
        Signature check = Signature.getInstance("SHA256withRSA");
        check.initVerify(card.getPublicKey());
        check.update(data);
        // The signature verifies with the card's public key, so the plugin signed the exact bytes
        // that were sent.
        assertTrue(check.verify(Base64.decode(signed.getString("eIDSign"), Base64.NO_WRAP)));
        // The counter was 5 after the wrong PIN and is 6 after the correct one, so a correct entry
        // resets it.
        assertEquals("6", card.getPinNum());
    }

    @Test
    public void aTagWithoutIsoDepIsNoEid() throws Exception {
        CallbackContext detecting = host.exec(EID, "eIDInit", "[{}]");
        tap(TagTechnology.NFC_A);
        // A tag without ISO-DEP is answered 3 even though no card was presented.
        assertEquals(3, SdkHost.next(detecting).getInt("result"));
    }

    @Test
    public void aCardNotActivatedIsReportedSo() throws Exception {
        CallbackContext detecting = host.exec(EID, "eIDInit", "[{}]");
        CardFactory.present(new BluetoothDeviceInfo("111111", true, false, true, "发卡机构", "IS01", "SN02"));
        tap(TagTechnology.ISO_DEP);
        assertEquals(4, SdkHost.next(detecting).getInt("result"));
    }

    @Test
    public void checkingThePinBeforeACardIsTappedIsAnsweredAsFailed() throws Exception {
        // With no card tapped, the PIN check fails with 0 rather than throwing.
        assertEquals(0, host.call(EID, "eIDVerifyPIN", "[{\"pin\":\"111111\"}]").getInt("result"));
    }

    @Test
    public void signingWithoutDataIsAnsweredAsFailed() throws Exception {
        // Without data2sign the sign action fails with 0, even with a correct PIN and algorithm.
        assertEquals(0, host.call(EID, "eIDSign", "[{\"pin\":\"111111\",\"algorithm\":2}]").getInt("result"));
    }
}
