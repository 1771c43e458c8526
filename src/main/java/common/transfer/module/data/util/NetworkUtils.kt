/*
 * Reads this phone's WiFi IPv4 address and renders it as dotted text.
 */
package common.transfer.module.data.util

import android.content.Context
import android.net.wifi.WifiManager

object NetworkUtils {

    /** This phone's WiFi IPv4 address as text; "0.0.0.0" when it has none. */
    fun getIpAddress(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ip = wifi.connectionInfo.ipAddress
        return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip ushr 24}"
    }
}
