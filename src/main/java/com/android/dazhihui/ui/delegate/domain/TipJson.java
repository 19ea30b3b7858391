/*
 * Describes one element's JSON for a reader that fills fields by name. There are no setters, and
 * each field's name is its JSON key, so renaming a field loses its value.
 */
package com.android.dazhihui.ui.delegate.domain;

import java.util.List;

/** One element of assets/TIP_JSON.txt: the agreement and notice texts, each a list of entries. */
public class TipJson {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Content> yshy1;
        private List<Content> mzsm1;
        private List<Content> ysfwxy;
        /**
         * Each list stays null unless the text supplies its key, and the getters return it as is.
         */
        private List<Content> FCTS;
        private List<Content> hyzq;

        public List<Content> getYshy1() {
            return yshy1;
        }

        public List<Content> getMzsm1() {
            return mzsm1;
        }

        public List<Content> getYsfwxy() {
            return ysfwxy;
        }

        /** The risk questionnaire's introduction. */
        public List<Content> getFCTS() {
            return FCTS;
        }

        /** The contract extension's risk tip. */
        public List<Content> getHyzq() {
            return hyzq;
        }
    }

    /** One entry: its title and its text. */
    public static class Content {
        private String flag_id;
        private String info;

        public String getFlag_id() {
            return flag_id;
        }

        public String getInfo() {
            return info;
        }
    }
}
