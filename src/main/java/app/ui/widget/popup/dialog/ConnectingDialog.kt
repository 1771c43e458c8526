/*
 * Same shape as the other connection popups: a ContactItem with a 0.8 dim and no animators, whose
 * setup hands fl_container to LayoutHelper2.initViewGroup with 1 and wires no clicks, so no view
 * inside it closes it.
 */
package app.ui.widget.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import com.dh.synchronization.mltbzs.R

import app.base.dialog.ContactItem
import app.common.util.LayoutHelper2

class ConnectingDialog(
    val activity: Activity
) : ContactItem(activity) {
    override fun setupViews() {
        val holder = findViewById<FrameLayout>(R.id.fl_container)
        LayoutHelper2.initViewGroup(activity, holder, 1)
    }

    override fun getLayoutId() = 2131492904

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f
}
