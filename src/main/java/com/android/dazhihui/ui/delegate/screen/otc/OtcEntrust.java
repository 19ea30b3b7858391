/*
 * A holder that cannot be instantiated, kept for AgreementItem, a plain record whose four public
 * fields are filled and read by other code.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

/** The OTC product orders: the agreements an order lists (12382's field 1867). */
public final class OtcEntrust {
    /** One agreement: its name, id, type ("0" a text the server sends, "1" a web page) and page address. */
    public static class AgreementItem {
        public String name;
        public String id;
        public String type;
        public String url;
    }

    private OtcEntrust() {
    }
}
