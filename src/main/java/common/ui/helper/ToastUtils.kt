/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package common.ui.helper

import android.widget.Toast
import com.app.main.App

object ToastUtils {

    fun showToast(text: String) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
    }
}
