/*
 * Shows the intent's transmitInfo list through TransferAdapter under a done title; isSend, which
 * ReceiveSuccessActivity overrides, switches the title and counts between sending and receiving
 * wording.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transfer.core.data.model.SectionItem
import com.app.main.base.BaseActivity2
import com.dh.synchronization.app.R
import com.transfer.app.ui.adapter.TransferAdapter

/** The result page: the "transmitInfo" sections as they ended. */
open class SendSuccessActivity : BaseActivity2() {

    /**
     * Read from initView during onCreate, after construction, so a subclass's override is already
     * set.
     */
    open val isSend = true

    override fun getLayoutId() = R.layout.activity_transfer_result

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).setText(if (isSend) R.string.transfer_send_done else R.string.transfer_receive_done)
        val adapter = TransferAdapter(this, isSend)
        // transmitInfo must hold a List of SectionItem; the cast is unchecked.
        adapter.setNewData((intent.getSerializableExtra("transmitInfo") as List<SectionItem>).toMutableList())
        val list = findViewById<RecyclerView>(R.id.rc_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<TextView>(R.id.tv_done).setOnClickListener { finish() }
    }
}
