/*
 * A BaseQuickAdapter over item_pick rows that fills one CheckedTextView per item; callers choose
 * between a per-item checked function and a selection list, which updateSelection replaces before
 * it redraws every row.
 */
package com.cleaner.app.ui.adapter

import android.content.Context
import android.widget.CheckedTextView
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.MediaItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.synchronization.app.R

/** Rows of checkable items: each shows its label, checked by [checked] or, without it, when in the selection. */
open class PickAdapter<T>(private val label: (T) -> String, private val checked: ((T) -> Boolean)? = null) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_pick) {

    private var selection: List<T> = emptyList()

    fun updateSelection(list: List<T>) {
        selection = list
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        val view = holder.getView<CheckedTextView>(R.id.cb_item)
        view.text = label(item)
        // Without checked, membership in selection uses equals; for MediaItem that includes
        // isChecked, so copies that differ only in it do not match.
        view.isChecked = checked?.invoke(item) ?: (item in selection)
    }
}

class DocumentAdapter(context: Context) : PickAdapter<DocumentItem>({ it.name })

class MediaAdapter(context: Context) : PickAdapter<MediaItem>({ it.name }, { it.isChecked })
