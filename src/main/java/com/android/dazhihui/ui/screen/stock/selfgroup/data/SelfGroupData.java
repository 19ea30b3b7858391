/*
 * Holds the group id constant and the group record that SelfGroupManager fills from the cloud's
 * JSON replies and the group pages list.
 */
package com.android.dazhihui.ui.screen.stock.selfgroup.data;

import java.util.ArrayList;
import java.util.List;

/** The shapes of the self-stock groups kept in the cloud. */
public class SelfGroupData {
    /** The id of the pseudo group "all self stocks", i.e. the phone's own list. */
    public static final String ALL_ID = "0";

    /** One group: the cloud's id, its name and its stock codes. */
    public static class GroupInfo {
        public String groupId;
        public String name;
        /**
         * Starts empty for a group built with the constructor.
         */
        public List<String> codes = new ArrayList<>();

        public GroupInfo(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }
}
