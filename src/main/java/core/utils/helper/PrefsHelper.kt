/*
 * Stores boolean flags in the app_prefs file. `apply` writes asynchronously, and unset keys read
 * false.
 */
package core.utils.helper

import android.content.Context
import com.app.main.App

object PrefsHelper {

    private val prefs get() = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
}
