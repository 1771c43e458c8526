// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple, not served here): the scanner view that
// hands each decoded QR text to its Delegate. There is no camera here, so the camera calls do nothing.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)
        fun onCameraAmbientBrightnessChanged(isDark: Boolean)
        fun onScanQRCodeOpenCameraError()
    }

    /**
     * This stub never calls the delegate; BGAQRCode passes each decoded scan to it.
     */
    protected var mDelegate: Delegate? = null

    fun setDelegate(delegate: Delegate) {
        mDelegate = delegate
    }

    fun startCamera() {}

    fun startSpotAndShowRect() {}

    fun stopCamera() {}

    fun onDestroy() {
        mDelegate = null
    }
}
