/*
 * Lets the user pick from the audio files found by a device scan and sends the checked ones out
 * through EventBus. Items whose path matches the "selectList" intent extra start out checked.
 * initView wires the back, select-all and confirm buttons, then calls loadMusicList. That method
 * scans off the main thread, and on completion showContent builds the list on the main thread. The
 * musics list is handed to the adapter and is also the total used for counts, while allSelected is
 * recomputed by updateSelectionState after every change and read by the select-all button.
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
import com.app.main.module.adapter.MusicSelectAdapter

import org.greenrobot.eventbus.EventBus

import app.transfer.core.data.entity.AudioItem
import common.media.scan.file.model.FileScanner
import app.transfer.core.data.model.SelectionEvent
import common.util.ui.StatusBarHelper
import common.util.ui.ViewActionBinder

import io.reactivex.Flowable
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SelectMusicActivity : BaseActivity2() {
    /**
     * Stores findViewById results keyed by view id; a null lookup is not stored, so a missing id
     * is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var musics: MutableList<AudioItem> = mutableListOf()
    private var adapter: MusicSelectAdapter? = null
    private var selectList: MutableList<AudioItem> = mutableListOf()
    private var disposable: Disposable? = null

    /**
     * Holds whether every item was checked at the last updateSelectionState call; the select-all
     * button sets every item to the opposite, so it alternates between checking and unchecking
     * all.
     */
    private var allSelected = false
    override fun getLayoutId(): Int {
        return R.layout.activity_select_music
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setupPadding(this@SelectMusicActivity, findCachedView(R.id.rl_waste) as RelativeLayout)
        StatusBarHelper.setLightStatusBar(this@SelectMusicActivity, true)
        // The extra must be present, since a null result cannot pass the cast to a non-null list
        // type.
        selectList = intent?.getSerializableExtra("selectList") as MutableList<AudioItem>
        ViewActionBinder.bindClick(findCachedView(R.id.im_back) as ImageView, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                onBackPressed()
            }
        })
        ViewActionBinder.bindClick(findCachedView(R.id.tv_select) as AppCompatTextView, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                // Example: with 3 items all checked, allSelected is true, so a click unchecks all
                // three; updateSelectionState then counts 0 and sets the flag back to false.
                musics.forEach {
                    it.isChecked = !allSelected
                }
                adapter?.notifyDataSetChanged()
                updateSelectionState()
            }
        })
        ViewActionBinder.bindClick(findCachedView(R.id.tv_clear) as TextView, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                // Collects the currently checked items from the adapter's data and posts them in a
                // SelectionEvent before closing the screen.
                val select = adapter?.data?.filter {
                    it.isChecked
                } as MutableList<AudioItem>
                EventBus.getDefault().post(
                    SelectionEvent(
                        5,
                        musics = select,
                    )
                )
                finish()
            }
        })

        loadMusicList()
    }

    override fun onDataEmpty() {

    }

    override fun onBackPressed() {
        // Disposing the scan subscription stops its completion callback from reaching showContent
        // after the screen is left.
        disposable?.dispose()
        super.onBackPressed()

    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * The Flowable emits no items, only completion; musics is reassigned on an io thread and read
     * by showContent only after observeOn moves completion to the main thread.
     */
    fun loadMusicList() {
        disposable = Flowable.create<Any>(
            {
                // 从 FileScanner 中获取 music
                val mList = FileScanner.getInstance(this).musics
                musics = mList

                // 根据 selectList 更新 music 列表的选择状态
                musics = markSelected(
                    mList,
                    selectList
                )

                // 通知完成
                it.onComplete()
            },
            BackpressureStrategy.ERROR
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The list is built only once the scan completes, so the scanning view stays
                // visible until then.
                showContent()
            }
            .subscribe()
    }

    private fun showContent() {
        (findCachedView(R.id.rl_scaning) as RelativeLayout).visibility = View.GONE
        (findCachedView(R.id.ll_content) as LinearLayout).visibility = View.VISIBLE
        initRecyclerView()
    }

    fun initRecyclerView() {
        adapter = MusicSelectAdapter(this).apply {
            (findCachedView(R.id.recycler_view) as RecyclerView).layoutManager = GridLayoutManager(this@SelectMusicActivity, 1).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            (findCachedView(R.id.recycler_view) as RecyclerView).adapter = this
            setEmptyView(R.layout.layout_empty)
            setNewData(musics)
            // Tapping a row flips just that item, redraws only its position, and recomputes the
            // count and select-all label.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as AudioItem
                item.isChecked = !item.isChecked
                adapter.notifyItemChanged(position)
                updateSelectionState()
            }
        }
        updateSelectionState()
    }

    /**
     * Matches by path and only ever sets isChecked to true, changing the passed list in place.
     * Example: selectList paths {a, c} and scanned a, b, c leaves a and c checked and b unchanged.
     */
    fun markSelected(mList: MutableList<AudioItem>, selectList: MutableList<AudioItem>): MutableList<AudioItem> {
        val selectMap = selectList.associateBy { it.path }

        mList.forEach { item ->
            if (selectMap[item.path] != null) {
                item.isChecked = true
            }
        }

        return mList
    }

    fun updateSelectionState() {
        // This is null before initRecyclerView creates the adapter, and the else branch treats
        // that case like zero checked items.
        val finalSelectCount = adapter?.data?.filter { it.isChecked }?.size

        // 更新选择数量文本
        if (finalSelectCount != null && finalSelectCount > 0) {
            (findCachedView(R.id.tv_select_count) as TextView).text = "${finalSelectCount}个"
            (findCachedView(R.id.tv_clear) as TextView).isEnabled = true
            (findCachedView(R.id.tv_clear) as TextView).setBackgroundResource(R.drawable.bg_a1076df_sd12)

            // Everything counts as selected when the checked count equals the scanned total, e.g.
            // 4 of 4, which switches the button label and sets allSelected.
            val summ = finalSelectCount == musics.size
            // 更新全选按钮文本
            if (summ) {
                (findCachedView(R.id.tv_select) as AppCompatTextView).text = "取消全选"
                allSelected = true
            } else {
                (findCachedView(R.id.tv_select) as AppCompatTextView).text = "全选"
                allSelected = false
            }
        } else {
            (findCachedView(R.id.tv_select_count) as TextView).text = "0个"
            (findCachedView(R.id.tv_clear) as TextView).isEnabled = false
            (findCachedView(R.id.tv_clear) as TextView).setBackgroundResource(R.drawable.bg_a1076df_16_sd12)

            // 更新全选按钮文本
            (findCachedView(R.id.tv_select) as AppCompatTextView).text = "全选"
            allSelected = false
        }
    }

    // 缓存 findViewById 的结果
    fun findCachedView(viewId: Int): View? {
        // A cache miss falls through to findViewById and stores only a non-null view.
        return viewCache[viewId] ?: findViewById<View?>(viewId)?.also { viewCache[viewId] = it }
    }
}
