/*
 * Returns the ANDROID_ID secure setting, or empty text when it reads null.
 */
package common.util.helper

import android.provider.Settings
import com.app.main.App

object DeviceInfo {

    fun getDeviceId(): String = Settings.Secure.getString(App.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
