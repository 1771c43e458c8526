/*
 * Builds a three-column grid of IncomingCallActivity.STYLES through TimeIconAdapter, marks the
 * style passed in, and answers a tap with setResult before finishing.
 */
package com.velvavik.qqwpaos.reminder

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity2
import com.dh.synchronization.app.R
import common.model.core.bean.MainContainerPopup
import common.util.ui.StatusBarHelper
import core.feature.call.incoming.IncomingCallActivity

/**
 * Offers the call styles; tapping one returns its number (from 1) with result code 103 and closes.
 */
class StyleSelectActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_style_select

    override fun initView() {
        StatusBarHelper.setupPadding(this, findViewById(R.id.rl_style_top))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        // Styles count from 1, so the default 0 marks none.
        val style = intent.getIntExtra("style", 0)
        // Index i stands for style i+1: passing style 2 marks the second icon.
        val items = IncomingCallActivity.STYLES.mapIndexed { i, icon -> MainContainerPopup(icon, style == i + 1) }
        val adapter = TimeIconAdapter()
        findViewById<RecyclerView>(R.id.rcv_style_item).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcv_style_item).adapter = adapter
        // setNewData gets a mutable copy of the mapped list.
        adapter.setNewData(items.toMutableList())
        adapter.setOnItemClickListener { _, _, position ->
            setResult(103, Intent().putExtra("selectStyle", position + 1))
            finish()
        }
    }
}
