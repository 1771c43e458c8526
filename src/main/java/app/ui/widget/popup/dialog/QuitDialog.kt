/*
 * A ContactItem popup with a 0.8 dim and no animators offering two choices: bt_commit notifies the
 * optional QuitCallback and closes, while bt_quit only closes.
 */
package app.ui.widget.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.dh.synchronization.mltbzs.R

import app.base.dialog.ContactItem
import app.common.util.LayoutHelper2

class QuitDialog(
    val activity: Activity
) : ContactItem(activity) {
    var callback: QuitCallback? = null

    override fun setupViews() {
        val container = findViewById<FrameLayout>(R.id.fl_container)
        LayoutHelper2.initViewGroup(activity, container, 1)

        findViewById<TextView>(R.id.bt_commit).setOnClickListener {
            // With no callback set, bt_commit behaves like bt_quit.
            callback?.let {
                it.onQuit()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.bt_quit).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId() = 2131493024

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f

    /**
     * Implemented by the holder to act on a bt_commit tap; onQuit runs before dismiss.
     */
    interface QuitCallback {
        fun onQuit()
    }
}
