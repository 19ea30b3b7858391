/*
 * Reports network state through the platform ConnectivityManager. isOpenNetwork answers whether an
 * active network exists and is available. getNetworkClass first reduces the active connection to
 * one integer: 0 when nothing is connected, the value 999 for Wi-Fi, or the TelephonyManager
 * subtype for mobile data. getNetworkClassByType then maps that integer to one of the labels WIFI,
 * 2G, 3G, 4G or 未知.
 */
package com.pingan.paphone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;


public class NetWorkUtil {

    /**
     * 判断网络是否打开
     */
    public boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns false instead of calling isAvailable on null.
        if (connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }

    /**
     * 获取当前连接的网络类别。
     */
    public static String getNetworkClass(Context context) {
        int networkType = 0;// 0代表未知，999代表WIFI，其他为移动网络的细分类型
        try {
            ConnectivityManager conn_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = conn_manager.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isAvailable() || !activeNetInfo.isConnected()) {
                networkType = 0;// 未连接
            } else {
                // Connection types other than Wi-Fi and mobile, such as Ethernet, match neither
                // branch, so networkType stays 0 and the result is 未知.
                int runtimeNetworkType = activeNetInfo.getType();
                if (runtimeNetworkType == ConnectivityManager.TYPE_WIFI) {
                    // 999 lies above every subtype value handled in getNetworkClassByType, so
                    // Wi-Fi cannot be confused with a mobile subtype there.
                    networkType = 999;// 当前连接的网络类型是WIFI
                } else if (runtimeNetworkType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                    networkType = telephonyManager.getNetworkType();// 获取当前移动网络的细分类型。
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and because networkType is assigned only after a call
            // succeeds it stays 0 and the label becomes 未知.
            e.printStackTrace();
        }
        return getNetworkClassByType(networkType);
    }

    /**
     * 根据传入的网络细分类型识别出对应的网络类别。
     * <p/>
     * 可能的是5种中的一种：未知、2G、3G、4G、WIFI。
     */
    private static String getNetworkClassByType(int networkType) {
        // Every path through the switch assigns a label, so this empty initial value is never
        // returned.
        String networkClass = "";
        // For example, an HSPA+ connection reports 15 and yields 3G, while Wi-Fi arrives as 999
        // and yields WIFI.
        switch (networkType) {
            case 999:
                networkClass = "WIFI";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:// 1/* GPRS 接入 */
            case TelephonyManager.NETWORK_TYPE_EDGE:// 2/* EDGE 接入 */
            case TelephonyManager.NETWORK_TYPE_CDMA:// 4/* CDMA 接入 */
            case TelephonyManager.NETWORK_TYPE_1xRTT:// 7/* 1xRTT 接入 */
            case TelephonyManager.NETWORK_TYPE_IDEN:// 11/* iDEN 接入 */
                networkClass = "2G";
                break;
            // Subtypes 13, 19 and 20 are matched by number, with the constant each stands for
            // given in its comment, and all three map to 4G.
            case 13:// TelephonyManager.NETWORK_TYPE_LTE:/* LTE 接入 */
            case 19:// TelephonyManager.NETWORK_TYPE_LTE_CA:/* LTE 载波聚合接入 */
            case 20:// TelephonyManager.NETWORK_TYPE_NR:/* NR 接入，归入最高类别 */
                networkClass = "4G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:// 3/* UMTS 接入 */
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 5/* EVDO 版本 0接入 */
            case TelephonyManager.NETWORK_TYPE_EVDO_A:// 6/* EVDO 版本 A接入 */
            case TelephonyManager.NETWORK_TYPE_HSDPA:// 8/* HSDPA 接入 */
            case TelephonyManager.NETWORK_TYPE_HSUPA:// 9/* HSUPA 接入 */
            case TelephonyManager.NETWORK_TYPE_HSPA:// 10/* HSPA 接入 */
            case TelephonyManager.NETWORK_TYPE_EVDO_B:// 12/* EVDO 版本 B接入 */
            case 14:// TelephonyManager.NETWORK_TYPE_EHRPD:/* EHRPD 接入 */
            case 15:// TelephonyManager.NETWORK_TYPE_HSPAP:/* HSPA+ 接入 */
                networkClass = "3G";
                break;
            // Any subtype not listed above, including other values above 15, ends up here as 未知.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:// 0/* 未知 */
            default:
                networkClass = "未知";
        }
        return networkClass;
    }
}
