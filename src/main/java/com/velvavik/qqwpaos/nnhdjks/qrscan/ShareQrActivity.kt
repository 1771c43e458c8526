/*
 * Shows the erCodeBean extra as a 600px QR code of its JSON and registers a ConnectionManager
 * listener; on connection it opens TransferProgressActivity as the sender and finishes.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.Intent
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.app.main.base.BaseActivity2
import com.dh.synchronization.app.R
import core.transfer.feature.connect.bean.ErCodeBean
import core.transfer.feature.connect.wifi.ConnectionManager
import core.util.helper.JsonHelper

/** The sender's QR code; once a receiver connects, the transfer starts. */
class ShareQrActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_share_qr

    override fun initView() {
        val erCodeBean = intent.getSerializableExtra("erCodeBean") as ErCodeBean
        // Every field of the bean goes into the code as JSON.
        findViewById<ImageView>(R.id.iv_qr).setImageBitmap(QRCodeEncoder.syncEncodeQRCode(JsonHelper.toJson(erCodeBean), 600))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        ConnectionManager.listen(this, object : ConnectionManager.Listener {
            // runOnUiThread moves the screen change to the main thread, whichever thread reports
            // the connection.
            override fun onConnected() = runOnUiThread {
                startActivity(
                    Intent(this@ShareQrActivity, TransferProgressActivity::class.java)
                        .putExtra("isSend", true)
                        .putExtra("erCodeBean", erCodeBean)
                        .putExtra("receiveIp", ConnectionManager.receiverIp)
                )
                // Finishing removes the QR page, so going back from the transfer does not return
                // to it.
                finish()
            }
        })
    }
}
