/*
 * Holds the video SDK's process-wide settings as mutable statics that any class may read and set:
 * the service URLs in use, the values the service's config hands out, and the timers and retry
 * limits. The suffixed constants keep each environment's URLs, while code reads the unsuffixed
 * field of the same name.
 */
package com.pingan.paphone;

/**
 * The video SDK's settings: the service addresses of the chosen environment (PAKHVideoSdk.setEnv),
 * those the config query returns, and the values the service hands out. Every environment points
 * at VIDEO_SERVER, the video service's stand-in on this machine.
 */
public class GlobalConstants {
    /**
     * The base of every account-opening URL constant below, which is why all three environments
     * share the same addresses.
     */
    public static final String VIDEO_SERVER = "http://127.0.0.1:18090";

    public static String systemId;
    /**
     * Starts as "0". The newer extension flow runs under "1".
     */
    public static String SERVICE_URL_TYPE = "0";
    public static String SERVICE_URL;
    public static String serverPath;
    public static String user_id;
    public static String DEVICE_ID;
    public static String Network_Type;
    public static String setCustomType;

    public static String MCP_URL_PRE;
    public static String MCP_URL;
    public static String Release_Extension_Url;
    public static String Refresh_Url;
    public static String SAVE_VOICE_URL;
    public static String GET_QUEUE_INFO_URL;
    public static String Abandoned_Queue_Url;
    public static String Polling_Extension_Url;
    public static String Add_Log_Url;
    public static String Connected_Video_Flag_URL;

    /** The app's id and secret at the account-opening service: this app has none. */
    public static String OPENACC_APP_ID;
    public static String OPENACC_APP_SECRET;
    /**
     * For the chosen environment, this field and the one after it take the value of one of the
     * three suffixed constants of the same name below.
     */
    public static String OPENACC_CHECK_CHANNEL_URL;
    public static String OPENACC_SAVE_HANGUP_URL;
    public static final String OPENACC_APP_ID_FAT = "";
    public static final String OPENACC_APP_ID_UAT = "";
    public static final String OPENACC_APP_ID_PRO = "";
    public static final String OPENACC_APP_SECRET_FAT = "";
    public static final String OPENACC_APP_SECRET_UAT = "";
    public static final String OPENACC_APP_SECRET_PRO = "";
    public static final String OPENACC_CHECK_CHANNEL_URL_FAT = VIDEO_SERVER + "/openacc/channel/check";
    public static final String OPENACC_CHECK_CHANNEL_URL_UAT = VIDEO_SERVER + "/openacc/channel/check";
    public static final String OPENACC_CHECK_CHANNEL_URL_PRO = VIDEO_SERVER + "/openacc/channel/check";
    public static final String OPENACC_SAVE_HANGUP_URL_FAT = VIDEO_SERVER + "/openacc/hangup/save";
    public static final String OPENACC_SAVE_HANGUP_URL_UAT = VIDEO_SERVER + "/openacc/hangup/save";
    public static final String OPENACC_SAVE_HANGUP_URL_PRO = VIDEO_SERVER + "/openacc/hangup/save";

    /** Seconds between extension refreshes. */
    public static int occupiedInterval = 30;
    public static int sipHearBeatMax;
    public static int sipHearBeatMin;
    public static int registerTryNum;
    public static int registerInterval;
    public static int picompressionMin;
}
