/*
 * Holds only data: a public list of items whose private fields have getters but no setters, so
 * nothing in this file assigns them.
 */
package com.android.dazhihui.ui.model.stock;

import java.util.List;

/** The wealth products the home page shows, as the web server gives them. */
public class FinancialProducts {
    /**
     * Stays null until it is assigned from outside; nothing here creates the list.
     */
    public List<ProductItem> products;

    public static class ProductItem {
        private String name;
        private String rate;
        private String h5_detail_url;

        public String getName() {
            return name;
        }

        /** The expected yearly return, as text. */
        public String getRate() {
            return rate;
        }

        /**
         * Returned exactly as stored, with no check that it is a usable link.
         */
        public String getH5_detail_url() {
            return h5_detail_url;
        }
    }
}
