/*
 * Views are looked up in initViews, which BaseFragment calls from onViewCreated, so requireView
 * succeeds; the tv_media tap is the only action.
 */
package com.app.main.tabtwo

import android.content.Intent
import android.view.View
import app.transfer.core.data.entity.MediaItem
import com.caller.app.base.BaseFragment
import com.dh.synchronization.app.R
import com.velvavik.qqwpaos.nnhdjks.qrscan.MediaCleanActivity

/** Tab two: browse photos and videos (file_type 1) with nothing chosen yet. */
class TabTwoFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_tab_two

    override fun initViews() {
        requireView().findViewById<View>(R.id.tv_media).setOnClickListener {
            // selectList goes as an ArrayList because putExtra needs a Serializable, and both
            // ArrayList and MediaItem are.
            startActivity(
                Intent(requireContext(), MediaCleanActivity::class.java)
                    .putExtra("file_type", 1)
                    .putExtra("selectList", ArrayList<MediaItem>())
            )
        }
    }

    override fun initData() {}
}
