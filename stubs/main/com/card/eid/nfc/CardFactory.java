package com.card.eid.nfc;

import android.nfc.tech.IsoDep;

import com.card.eid.BluetoothDeviceInfo;
import com.card.eid.CardException;

import java.io.IOException;

/**
 * Stand-in for the eID card SDK's card factory (the SDK is not to be had): connects to the tag
 * and returns the card that is in the reader's field. The field is the device's part: a card is
 * put there with present and taken away with present(null).
 */
public final class CardFactory {
    private static BluetoothDeviceInfo cardInField;

    private CardFactory() {
    }

    public static synchronized void present(BluetoothDeviceInfo card) {
        cardInField = card;
    }

    public static synchronized BluetoothDeviceInfo create(IsoDep isoDep) throws CardException {
        try {
            isoDep.connect();
        } catch (IOException e) {
            throw new CardException("连接卡片失败", 0x6F00);
        }
        if (cardInField == null) {
            throw new CardException("卡片已离开", 0x6A82);
        }
        return cardInField;
    }
}
