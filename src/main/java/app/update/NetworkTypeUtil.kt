/*
 * Classifies the active connection as none, non-mobile or a mobile generation, using
 * ConnectivityManager and the mobile subtype.
 */
package app.update

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

object NetworkTypeUtil {

    /**
     * The active connection: 0 when there is none, 1 for Wi-Fi (or another non-mobile link),
     * otherwise the mobile network's generation (2 to 5).
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val info = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        if (info == null || !info.isConnected) return 0
        // Ethernet, Wi-Fi or any other non-mobile type counts as 1.
        if (info.type != ConnectivityManager.TYPE_MOBILE) return 1
        // Subtypes not listed here, such as UMTS or HSPA, and unknown ones fall to 3; LTE gives 4
        // and NR gives 5.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 2
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> 3
        }
    }
}
