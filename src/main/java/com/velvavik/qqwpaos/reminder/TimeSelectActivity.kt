/*
 * Shows a fixed list of five time options, marks the one matching the incoming "time" extra, and
 * returns the tapped value to the caller. initView builds timeItems and hands them to a
 * TimeOptionAdapter. A tap goes to onItemClick, which clears every selection, marks the tapped
 * item, sends its time back and finishes. initView must run before any click, because onItemClick
 * dereferences timeItems with !!.
 */
package com.velvavik.qqwpaos.reminder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import app.common.util.LayoutHelper2
import common.model.core.bean.ManageStorageDialog
import core.utils.helper.PrefsHelper
import common.util.ui.StatusBarHelper

class TimeSelectActivity : BaseActivity2() {

    var timeItems: ArrayList<ManageStorageDialog>? = null
    var adapter: TimeOptionAdapter? = null

    fun onBackClick(view: View) {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        for (item in timeItems!!) {
            item.isSelected = false
        }
        // Every item was just cleared, so this toggle always leaves the tapped item selected.
        timeItems!![position].isSelected = !timeItems!![position].isSelected
        this.adapter?.notifyDataSetChanged()

        val intent = Intent()
        intent.putExtra("selectTime", timeItems!![position].time)
        // The chosen time goes back under "selectTime" with result code 102. Leaving through the
        // back button sets no result.
        setResult(102, intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Both keys are stored as true on every pause, including the pause that follows finishing
        // after a selection.
        PrefsHelper.put("isFirst", true)
        PrefsHelper.put("isFirst4", true)

    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {
        val rlTimeTop = findViewById<RelativeLayout>(R.id.rl_time_top)
        StatusBarHelper.setupPadding(this, rlTimeTop)
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(
                it
            )
        }


        LayoutHelper2.initViewGroup(this, findViewById<FrameLayout>(R.id.fl_a), 1)
        // Defaults to 0, which matches no option, so no row starts selected. A value of 20 marks
        // the third row.
        val time = intent.getIntExtra("time", 0)
        timeItems = arrayListOf(
            ManageStorageDialog(5, time == 5),
            ManageStorageDialog(10, time == 10),
            ManageStorageDialog(20, time == 20),
            ManageStorageDialog(30, time == 30),
            ManageStorageDialog(40, time == 40)
        )
        // Vertical scrolling is switched off, so rows that fall outside the view's bounds cannot
        // be reached.
        findViewById<RecyclerView>(R.id.rcv_time_item).layoutManager =
            object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }

        adapter = TimeOptionAdapter()
        findViewById<RecyclerView>(R.id.rcv_time_item).adapter = adapter
        adapter?.setNewData(timeItems)
        adapter?.setOnItemClickListener { ada, view, position ->

            onItemClick(ada, view, position)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_time_select
    }
}
