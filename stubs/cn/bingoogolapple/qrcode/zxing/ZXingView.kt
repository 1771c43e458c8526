// Stand-in for BGAQRCode's ZXingView (cn.bingoogolapple, not served here): the ZXing scanner view;
// without a camera, a decoded text reaches the activity through the Delegate set on it.
package cn.bingoogolapple.qrcode.zxing

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView

/**
 * Adds nothing to QRCodeView, while BGAQRCode's ZXingView adds ZXing decoding of camera frames.
 */
class ZXingView(context: Context, attrs: AttributeSet?) : QRCodeView(context, attrs)
