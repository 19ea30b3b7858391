/*
 * Process-wide statics, so any class reads and sets them without a shared object.
 */
package com.pingan.pavideo.main;

/** The video call's state: the SIP account and server the extension gave, the number called, the volume warning level. */
public class GlobalVarHolder {
    public static String account;
    public static String password;
    public static String SBCIP;
    public static String SBCDomain;
    public static String SBCPort;
    /** The number the video call dials, from the service's config. */
    public static String callTo;
    /** Below this share of the maximum media volume the user is warned. */
    public static double volumeRange = 0.2;
}
