package app.ui.widget.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.dh.synchronization.mltbzs.R

import app.base.dialog.ContactItem
import app.common.util.LayoutHelper2
import u30d1u308du306eu306eu30d1u308du308du30d1u30d1.u306eu30c5u30d1u306eu30d1u308du308d.u306eu30c5u30d1u306eu30d1u308du308d.u306eu30d1u308du308du30c5u306e.u306eu30d1u308du308du30c5u306e

class BindingOptions(
    val activity: Activity,
    private var url: String
) : ContactItem(activity) {
    override fun setupViews() {
        val holder = findViewById<FrameLayout>(R.id.fl_container)
        LayoutHelper2.initViewGroup(activity, holder, 1)

        // Render the url as a 300px code image
        val bitmap = u306eu30d1u308du308du30c5u306e.のパろろヅの(url, 300)
        findViewById<AppCompatImageView>(R.id.im_ercode).setImageBitmap(bitmap)

        findViewById<AppCompatImageView>(R.id.im_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId() = 2131492938

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f
}
