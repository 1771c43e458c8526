// Stand-in for the ad SDK's placement: where the real app would load an ad into the container.
// It loads no ad and leaves the container as it is.
package app.common.util

import android.app.Activity
import android.view.ViewGroup

object LayoutHelper2 {

    fun initViewGroup(activity: Activity, container: ViewGroup?, type: Int) {
    }
}
