/*
 * A ContactItem popup with a 0.8 dim and no animators that shows url as a QR code and closes from
 * its close image.
 */
package app.ui.widget.popup.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.dh.synchronization.mltbzs.R

import app.base.dialog.ContactItem
import app.common.util.LayoutHelper2
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

class QrCodeDialog(
    val activity: Activity,
    private var url: String
) : ContactItem(activity) {
    override fun setupViews() {
        val holder = findViewById<FrameLayout>(R.id.fl_container)
        LayoutHelper2.initViewGroup(activity, holder, 1)

        // Render the url as a 300px code image
        val bitmap = QRCodeEncoder.syncEncodeQRCode(url, 300)
        // The bitmap is made once, when onCreate runs setupViews, so the url passed at
        // construction is what the image shows.
        findViewById<AppCompatImageView>(R.id.im_ercode).setImageBitmap(bitmap)

        // The close image is the only view here that dismisses the dialog.
        findViewById<AppCompatImageView>(R.id.im_close).setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId() = 2131492938

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getDimAmount() = 0.8f
}
