/*
 * Shows a grid of scanned media for the kind chosen by the launching intent, pre-checks items
 * whose path matches a passed-in selection, and sends the checked items back through EventBus.
 * initView reads the extras, wires the back, select-all and clear buttons, and then starts
 * loadMedia. loadMedia scans on an IO thread, then on the main thread swaps the scanning panel for
 * the content and builds the RecyclerView. Each tap that changes checks is followed by
 * updateSelectionUi, which recomputes the count, the clear button state and the select-all label
 * from the adapter data. The scan subscription is disposed on back press and on destroy.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import com.cleaner.app.ui.adapter.MediaAdapter

import org.greenrobot.eventbus.EventBus

import app.transfer.core.data.model.SelectionEvent
import app.transfer.core.data.entity.MediaItem as BindingOptions
import common.media.scan.file.model.FileScanner
import common.util.ui.StatusBarHelper
import common.util.ui.ViewActionBinder

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MediaCleanActivity : BaseActivity2() {

    /**
     * Stays null until setupRecyclerView runs after the scan completes, so the click handlers
     * reach it through safe calls.
     */
    private var adapter: MediaAdapter? = null

    /**
     * Read from the "file_type" extra, defaulting to 1. In loadMedia, 1 loads videos then photos,
     * 2 loads photos and 3 loads videos; any other value leaves items empty.
     */
    private var fileType: Int? = null

    /**
     * Filled by loadMedia and given to the adapter. Select-all flips isChecked on these entries,
     * not on the adapter's list.
     */
    private var items: MutableList<BindingOptions> = mutableListOf()

    private var disposable: Disposable? = null

    /**
     * Comes from the "selectList" extra and is only used by markSelected to match paths.
     */
    private var selectedItems: MutableList<BindingOptions> = mutableListOf()

    /**
     * Set only by updateSelectionUi. Select-all applies its inverse, so with 3 of 5 checked it is
     * false and the next click checks all 5.
     */
    private var allSelected = false


    override fun getLayoutId(): Int {
        return 2131493052
    }

    override fun onBackPressed() {
        // Disposing first stops a running scan's completion callback from touching the views of a
        // finishing activity.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rl_waste = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusBarHelper.setupPadding(this, rl_waste)
        StatusBarHelper.setLightStatusBar(this, true)

        // 获取传递的数据
        fileType = intent?.getIntExtra("file_type", 1)
        selectedItems =
            intent?.getSerializableExtra("selectList") as MutableList<BindingOptions>

        when (fileType) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频、图片"

            }
            2 -> {
                findViewById<TextView>(R.id.tv_title).text = "图片"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频"
            }
        }

        ViewActionBinder.bindClick(findViewById<ImageView>(R.id.im_back), object :
            ViewActionBinder.OnViewClick {
            override fun onClick() {
                onBackPressed()
            }
        })

        ViewActionBinder.bindClick(findViewById<AppCompatTextView>(R.id.tv_select),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {

                    // After setting the flags, the adapter must be notified and the labels
                    // recomputed, or the grid and counter would show stale checks.
                    items.forEach { it.isChecked = allSelected.not() }
                    adapter?.notifyDataSetChanged()
                    updateSelectionUi()

                }

            })

        ViewActionBinder.bindClick(findViewById<TextView>(R.id.tv_clear),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {

                    // Takes the checked items from the adapter's data rather than from items.
                    val list = adapter?.data?.filter { it.isChecked } as MutableList<BindingOptions>

                    // Type 2 passes the list positionally with code 1, while type 3 passes it as
                    // videos with code 2.
                    if (fileType == 2) {

                        EventBus.getDefault().post(SelectionEvent(1, list))
                    } else if (fileType == 3) {

                        EventBus.getDefault()
                            .post(
                                SelectionEvent(
                                    2, videos = list
                                )
                            )
                    }
                    finish()
                }
            })

        loadMedia()

    }

    private fun updateSelectionUi() {

        // This is null before the adapter exists, which falls into the else branch and shows the
        // zero state.
        val size = adapter?.data?.filter { it.isChecked }?.size
        if (size != null && size > 0) {

            findViewById<TextView>(R.id.tv_select_count).text = "${size}个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = true
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(2131230889)

            // Compared against items.size, so with 4 items and 4 checked the button reads as
            // cancel-all and allSelected becomes true.
            if (size == items.size) {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "取消全选"
                allSelected = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
                allSelected = false
            }
        }else{

            findViewById<TextView>(R.id.tv_select_count).text = "0个"
            findViewById<TextView>(R.id.tv_clear).isEnabled = false
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(2131230888)
            findViewById<AppCompatTextView>(R.id.tv_select).text = "全选"
            allSelected = false
        }

    }

    private fun loadMedia() {
        // Emits no values, only completion. The work therefore lives in the create block, and the
        // UI step runs in doOnComplete on the main thread.
        disposable = Flowable.create<Any>(
            {

                when (fileType) {

                    1 -> {
                        // Because of subscribeOn(Schedulers.io()), these scanner calls run off the
                        // main thread.
                        val videos = FileScanner.getInstance(this).videos
                        val photos = FileScanner.getInstance(this).photos
                        items.addAll(videos)
                        items.addAll(photos)
                        // markSelected returns the list it was given, so this reassignment keeps
                        // the same list.
                        items = markSelected(items, selectedItems)
                    }
                    2 -> {
                        items.addAll(FileScanner.getInstance(this).photos)
                        items = markSelected(items, selectedItems)
                    }
                    3 -> {
                        items.addAll(FileScanner.getInstance(this).videos)
                        items = markSelected(items, selectedItems)

                    }
                }
                it.onComplete()

            },
            BackpressureStrategy.ERROR
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).doOnComplete({
                // 加载完成
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                // 初始化数据
                setupRecyclerView()
            }).subscribe()
    }

    private fun markSelected(
        mList: MutableList<BindingOptions>,
        selectList: MutableList<BindingOptions>
    ): MutableList<BindingOptions> {

        // Keys the selection by path, so lookups do not scan the whole list. If two entries share
        // a path, the later one wins.
        val selectMap = selectList
            .associateBy { it.path }
        // Only sets checks and never clears them. With selected paths {a, c} and items {a, b, c},
        // a and c become checked and b keeps its current state.
        mList.forEach { photo ->
            if (selectMap[photo.path] != null) {
                photo.isChecked = true
            }
        }

        return mList

    }


    private fun setupRecyclerView() {
        adapter = MediaAdapter(this)
        // Three columns, scrolling vertically.
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Shown by the adapter when items is empty.
        adapter!!.setEmptyView(2131493055)
        adapter!!.setNewData(items)

        // 设置点击事件
        adapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as BindingOptions
            // Toggles the tapped item and redraws only that cell, then recomputes the counter and
            // the select-all label.
            item.isChecked = !item.isChecked
            adapter.notifyItemChanged(position)

            updateSelectionUi()
        }

        // 初始化选中状态
        updateSelectionUi()
    }

}
