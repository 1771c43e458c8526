/*
 * Reuses SendSuccessActivity's title and section list with isSend false; its initData, which
 * BaseActivity2 runs after initView, then shows where files were saved and the contact import
 * button.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.dh.synchronization.app.R
import lib.media.core.data.manager.TransferManager

/** The receiver's result page; with "isHaveContact" it offers the received .vcf for import. */
class ReceiveSuccessActivity : SendSuccessActivity() {

    override val isSend = false

    override fun initData() {
        val tip = findViewById<TextView>(R.id.tv_tip)
        tip.visibility = View.VISIBLE
        tip.text = getString(R.string.transfer_saved_in, getExternalFilesDir("received"))
        val importButton = findViewById<TextView>(R.id.tv_import)
        if (intent.getBooleanExtra("isHaveContact", false)) importButton.visibility = View.VISIBLE
        importButton.setOnClickListener {
            // getUriForFile needs an authority that matches a declared FileProvider; the read
            // grant lets the vCard viewer open the file.
            val uri = FileProvider.getUriForFile(this, "$packageName.files", TransferManager.contactFile(this))
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/x-vcard").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
    }
}
