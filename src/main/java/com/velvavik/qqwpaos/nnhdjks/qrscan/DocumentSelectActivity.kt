/*
 * Lets the user pick documents from a device scan, starting from a preselected list, then posts
 * the picks on the EventBus and closes. initData takes the preselection from the "selectList"
 * extra, binds the buttons and calls loadDocuments. That method scans on an io thread, then on the
 * main thread swaps the scanning panel for the content panel and calls setupRecyclerView. Each
 * selection change goes to the adapter through updateSelection, then updateSelectionViews
 * refreshes the counter, the clear button and the select-all label.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import com.cleaner.app.ui.adapter.DocumentAdapter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import app.transfer.core.data.entity.DocumentItem
import common.media.scan.file.model.FileScanner
import app.transfer.core.data.model.SelectionEvent
import common.util.ui.StatusBarHelper
import common.util.ui.ViewActionBinder
import common.util.ui.ViewActionBinder.OnViewClick

class DocumentSelectActivity : BaseActivity2() {
    var adapter: DocumentAdapter? = null
    /**
     * Replaced as a whole by each scan. Its size is the total that select-all compares against,
     * and select-all copies from it.
     */
    var documents: List<DocumentItem> = mutableListOf()
    var disposable: Disposable? = null
    /**
     * Item taps change this list in place, but select-all swaps in a new list object, so the
     * adapter must be handed it again after every change.
     */
    var selectedDocuments: MutableList<DocumentItem> = mutableListOf()
    /**
     * Set only by updateSelectionViews and the select-all button. It decides whether the next
     * select-all tap fills or empties the selection.
     */
    var allSelected: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 999 starts a rescan. That rebuilds the adapter and keeps the current
        // selection.
        if (requestCode == 999) {
            loadDocuments()
        }
    }

    override fun onBackPressed() {
        // Disposing first stops a scan that is still running from reaching doOnComplete after the
        // user leaves.
        disposable?.dispose();
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Results are worked from the count alone. With 5 documents, 5 selected gives "取消全选" and
     * allSelected true, 3 selected gives "全选" and false, and 0 shows "0个" and disables the clear
     * button.
     */
    fun updateSelectionViews() {
        val size = selectedDocuments.size
        if (size <= 0) {
            findViewById<TextView>(R.id.tv_select_count).setText("0个")
            findViewById<TextView>(R.id.tv_clear).setEnabled(false)
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.button_round_disable)
            findViewById<AppCompatTextView>(R.id.tv_select).setText("全选")
            allSelected = false
        } else {
            findViewById<TextView>(R.id.tv_select_count).setText("$size" + "个")
            findViewById<TextView>(R.id.tv_clear).setEnabled(true)
            findViewById<TextView>(R.id.tv_clear).setBackgroundResource(R.drawable.button_round_selector)
            if (size == documents.size) {
                findViewById<AppCompatTextView>(R.id.tv_select).setText("取消全选")
                allSelected = true
            } else {
                findViewById<AppCompatTextView>(R.id.tv_select).setText("全选")
                allSelected = false
            }
        }
    }

    // Reads the documents off the main thread, then shows the list.
    fun loadDocuments() {
        // The emitter sends no items, only completion. documents is written on the io thread and
        // read on the main thread after observeOn.
        disposable = Flowable.create<Any>(
            {
                val doc = FileScanner.getInstance(this).documents(0)
                documents = doc
                it.onComplete()
            }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                setupRecyclerView()
            }
            .subscribe()
    }

    fun setupRecyclerView() {
        // Each call makes a new adapter, so a rescan rebuilds the list rather than updating it.
        adapter = DocumentAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter!!.setEmptyView(R.layout.include_empty_view);
        // The adapter gets a copy, so its own list is separate from documents.
        adapter!!.setNewData(documents.toMutableList());
        adapter?.updateSelection(selectedDocuments)
        adapter!!.setOnItemClickListener { adapter, view, position ->
            val document = adapter.data[position] as DocumentItem
            // Tapping toggles membership. The check uses DocumentItem equality.
            if (selectedDocuments.contains(document)) {
                selectedDocuments.remove(document)
            } else {
                selectedDocuments.add(document)
            }
            this@DocumentSelectActivity.adapter?.updateSelection(selectedDocuments)
            updateSelectionViews()
        }
        // Runs once after setup so the labels match the preselected count before any tap.
        updateSelectionViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apk_select
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.setupPadding(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarHelper.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).setText("文档")
        selectedDocuments =
            intent?.getSerializableExtra("selectList") as MutableList<DocumentItem>
        ViewActionBinder.bindClick(findViewById<ImageView>(R.id.iv_back), object : OnViewClick {
            override fun onClick() {
                onBackPressed()
            }
        })
        ViewActionBinder.bindClick(findViewById<AppCompatTextView>(R.id.tv_select), object : OnViewClick {
            override fun onClick() {
                if (allSelected) {
                    selectedDocuments = mutableListOf()
                    allSelected = false
                } else {
                    // A copy, so later taps that remove items leave documents whole.
                    selectedDocuments = documents.toMutableList()
                    allSelected = true
                }
                adapter?.updateSelection(selectedDocuments)
                updateSelectionViews()
            }
        })
        ViewActionBinder.bindClick(findViewById<TextView>(R.id.tv_clear), object : OnViewClick {
            override fun onClick() {
                // The event carries the live selection list itself. The activity finishes right
                // after, so the list is not changed further here.
                EventBus.getDefault().post(SelectionEvent(3, documents = selectedDocuments))
                this@DocumentSelectActivity.finish()
            }
        })
        // The scan starts last, after all the buttons are bound.
        loadDocuments()
    }

    override fun initViews() {
    }
}
