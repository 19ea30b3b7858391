/*
 * Holds one reply of the video service's extension calls. Gson fills the public fields by name, so
 * renaming a field, watingTime included, stops its value from being read.
 */
package com.pingan.paphone.extension.domain;

/** The video service's extension replies (get, poll, refresh, release, queue info), read with Gson. */
public class ExtensionDateBean {
    public String status;
    public String ticketNo;
    public String queueNo;
    public Data data;

    public static class Data {
        /** "S": an extension is given, "F": none free. */
        public String flag;
        public String useAbleExtensionFlag;
        public String message;
        public ExtensionInfo extensionInfo;
        public SystemInfo systemInfo;
        public QueueInfo queueInfo;
    }

    /**
     * The SIP account that the extension gives.
     */
    public static class ExtensionInfo {
        public String extensionNumber;
        public String password;
        public String tokenKey;
    }

    public static class SystemInfo {
        public String sipServer;
        public String realm;
        public String sipServerPort;
    }

    public static class QueueInfo {
        public String queuePosition;
        public String watingTime;
        public String agentOnline;

        /**
         * Puts the three queue values on one line. A missing value shows as null.
         */
        @Override
        public String toString() {
            return "position=" + queuePosition + ", waiting=" + watingTime + ", agents=" + agentOnline;
        }
    }
}
