/*
 * Both taps open FeedbackActivity and differ only in the jubao_type extra that the report tap
 * adds; the feedback tap sends no extras.
 */
package com.velvavik.qqwpaos.feedback

import android.content.Intent
import android.view.View
import com.caller.app.base.BaseFragment
import com.dh.synchronization.app.R

/** Tab four: feedback, and complaints (jubao_type 11). */
class TabFourFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_tab_four

    override fun initViews() {
        // Lookups go through requireView, which works because BaseFragment runs initViews from
        // onViewCreated.
        requireView().findViewById<View>(R.id.tv_feedback).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java))
        }
        requireView().findViewById<View>(R.id.tv_report).setOnClickListener {
            startActivity(Intent(requireContext(), FeedbackActivity::class.java).putExtra("jubao_type", 11))
        }
    }

    override fun initData() {}
}
