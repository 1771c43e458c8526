/*
 * Subclasses supply the layout, view setup, animators and dim level through the abstract hooks,
 * and the lifecycle overrides apply them: onCreate sets the content view before setupViews so its
 * lookups find the views, show starts the enter animator, and dismiss starts the exit one.
 */
package app.base.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

/**
 * Base popup: a full-width dialog with the subclass's layout, dim amount and optional animators.
 */
abstract class ContactItem(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int
    abstract fun setupViews()
    abstract fun getEnterAnimator(): AnimatorSet?
    abstract fun getExitAnimator(): AnimatorSet?
    abstract fun getDimAmount(): Float

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // A transparent window background leaves only the layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setDimAmount(getDimAmount())
        setupViews()
    }

    override fun show() {
        super.show()
        getEnterAnimator()?.start()
    }

    override fun dismiss() {
        getExitAnimator()?.start()
        super.dismiss()
    }
}
