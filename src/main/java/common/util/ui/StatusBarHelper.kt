/*
 * Wraps ImmersionBar for two status bar chores: making the bar transparent with a chosen font
 * shade, and padding a view so content drawn under the bar stays clear.
 */
package common.util.ui

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarHelper {

    // Pushes the view below the status bar by the bar's height.
    fun setupPadding(activity: Activity, view: View) {
        // Adds to the current top padding, so calling this twice on one view pads it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + ImmersionBar.getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    // A transparent status bar with dark or light font.
    fun setLightStatusBar(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
