package com.card.eid;

/**
 * Stand-in for the eID card SDK's exception (the SDK is not to be had): a card's refusal, with
 * its message and the card's status word as the error code.
 */
public class CardException extends Exception {
    public String message;
    public int errorCode;

    public CardException(String message, int errorCode) {
        super(message);
        this.message = message;
        this.errorCode = errorCode;
    }
}
