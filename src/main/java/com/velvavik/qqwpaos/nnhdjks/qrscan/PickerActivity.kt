/*
 * Subclasses give load, which runs on an io thread, and event, which is built from the current
 * selection on confirm; everything else lives here. initData wires the views, then the items
 * arrive on the main thread, the incoming selection is cut to the loaded items, and update keeps
 * the adapter checks, the count and the buttons in line with selected.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transfer.core.data.model.SelectionEvent
import com.app.main.base.BaseActivity2
import com.cleaner.app.ui.adapter.PickAdapter
import com.dh.synchronization.app.R
import common.util.ui.StatusBarHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * DocumentSelectActivity's pattern for items that are not files: "selectList" comes in checked,
 * select-all, a count, and confirm posts the choice.
 */
abstract class PickerActivity<T : Any>(private val titleText: String, label: (T) -> String) : BaseActivity2() {
    /**
     * Built without a checked function, so rows show checked when their item is in the list passed
     * to updateSelection.
     */
    private val adapter = PickAdapter(label)
    private var items: List<T> = emptyList()
    private var selected: MutableList<T> = mutableListOf()
    private var disposable: Disposable? = null

    abstract fun load(): List<T>
    abstract fun event(list: MutableList<T>): SelectionEvent

    override fun getLayoutId() = R.layout.activity_apk_select

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setupPadding(this, findViewById(R.id.rl_waste))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = titleText
        // selectList must be present and hold T items; the unchecked cast fails on a missing
        // extra.
        selected = (intent.getSerializableExtra("selectList") as List<T>).toMutableList()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_select).setOnClickListener {
            // Select-all toggles by count: with 3 items, 3 selected clears all, and 2 selected
            // picks all 3.
            selected = if (selected.size == items.size) mutableListOf() else items.toMutableList()
            update()
        }
        findViewById<View>(R.id.tv_clear).setOnClickListener {
            EventBus.getDefault().post(event(selected))
            finish()
        }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setEmptyView(R.layout.include_empty_view)
        adapter.setOnItemClickListener { _, _, position ->
            if (!selected.remove(items[position])) selected.add(items[position])
            update()
        }
        disposable = Flowable.fromCallable { load() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                items = it
                // Preselected items that are no longer present are dropped, so the count and
                // select-all compare against the real rows.
                selected.retainAll(it)
                findViewById<View>(R.id.rl_scaning).visibility = View.GONE
                findViewById<View>(R.id.ll_content).visibility = View.VISIBLE
                adapter.setNewData(it.toMutableList())
                update()
            }
    }

    override fun onDestroy() {
        // Disposing stops the load result from touching views after the screen is gone.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun update() {
        adapter.updateSelection(selected)
        val size = selected.size
        findViewById<TextView>(R.id.tv_select_count).text = "${size}个"
        findViewById<View>(R.id.tv_clear).isEnabled = size > 0
        findViewById<View>(R.id.tv_clear).setBackgroundResource(if (size > 0) R.drawable.button_round_selector else R.drawable.button_round_disable)
        // The label switches to 取消全选 only when every loaded item is chosen and there is at least
        // one.
        findViewById<TextView>(R.id.tv_select).text = if (size > 0 && size == items.size) "取消全选" else "全选"
    }
}
