/*
 * Serves only as a namespace for the document type.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import java.io.Serializable;

/** The documents of the commitment screens. */
public final class FundsCommitmentDetail {
    /**
     * Private, so the outer class can never be made.
     */
    private FundsCommitmentDetail() {
    }

    /** One document: its title, id, type ("0" text from the server, "1" a web page) and address. */
    public static class CommitmentDocument implements Serializable {
        /**
         * All fields are public Strings, and each stays null until it is set.
         */
        public String title;
        public String id;
        public String type;
        public String url;
    }
}
