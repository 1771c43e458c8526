/*
 * Reads the installed package's version name, or empty text when the platform gives null.
 */
package common.util.helper

import com.app.main.App

// The app's version helper.
object AppVersion {

    fun getVersionName(): String = App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: ""
}
