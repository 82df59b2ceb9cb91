/*
 * Derives a connection code from the active network, and the other queries are built on that code.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The collection host's network codes: 0 none, 1 2G, 2 3G, 3 4G (or newer), 4 Wi-Fi (TrafficManager
 * reads 0 as disconnected and 4 as Wi-Fi).
 */
public class NetworkUtil {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet counts as Wi-Fi, so a wired connection also returns 4.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 4;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 3;
            // Every other mobile subtype, including unknown ones, is taken as 3G (2).
            default:
                return 2;
        }
    }

    /** The state handed to the recogniser and compared across connectivity broadcasts. */
    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }

    /** The mobile network's generation (2, 3 or 4 for 4G and newer); 0 off mobile data. */
    public static int getNetworkClass(Context context) {
        int type = getNetworkType(context);
        // Shifts the mobile codes up by one, so 1 gives 2 and 3 gives 4. Wi-Fi (4) and no network
        // (0) give 0.
        return type >= 1 && type <= 3 ? type + 1 : 0;
    }

    public static boolean isNetworkAvailable(Context context) {
        // True for any connected network, mobile or Wi-Fi.
        return getNetworkType(context) != 0;
    }
}
