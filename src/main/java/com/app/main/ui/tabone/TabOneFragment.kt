/*
 * Two taps each launch a screen with a bare intent: tv_send opens TransferSelectActivity and
 * tv_receive opens QrScanActivity; nothing is passed or returned.
 */
package com.app.main.ui.tabone

import android.content.Intent
import android.view.View
import com.caller.app.base.BaseFragment
import com.dh.synchronization.app.R
import com.velvavik.qqwpaos.nnhdjks.qrscan.QrScanActivity
import com.velvavik.qqwpaos.nnhdjks.qrscan.TransferSelectActivity

/** Tab one: send (choose what to send) or receive (scan the sender's code). */
class TabOneFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_tab_one

    override fun initViews() {
        // requireView succeeds here because BaseFragment calls initViews from onViewCreated, once
        // the view exists.
        requireView().findViewById<View>(R.id.tv_send).setOnClickListener {
            startActivity(Intent(requireContext(), TransferSelectActivity::class.java))
        }
        requireView().findViewById<View>(R.id.tv_receive).setOnClickListener {
            startActivity(Intent(requireContext(), QrScanActivity::class.java))
        }
    }

    override fun initData() {}
}
