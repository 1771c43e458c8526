/*
 * Names are read once from transfer_type_names; isSend picks the sent or received prefix of the
 * count.
 */
package com.transfer.app.ui.adapter

import android.content.Context
import app.transfer.core.data.model.SectionItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.synchronization.app.R

/** One row a transfer section: the type's name and how many of its items are done. */
class TransferAdapter(context: Context, private val isSend: Boolean) :
    BaseQuickAdapter<SectionItem, BaseViewHolder>(R.layout.item_transfer_section) {

    private val names = context.resources.getStringArray(R.array.transfer_type_names)

    override fun convert(holder: BaseViewHolder, item: SectionItem) {
        // type indexes the name array directly, so type 1 shows its second entry.
        holder.setText(R.id.tv_name, names[item.type])
        // Example: progress 3 of sumNumber 5 while sending shows 已发送 3/5.
        holder.setText(R.id.tv_count, "${if (isSend) "已发送" else "已接收"} ${item.progress}/${item.sumNumber}")
    }
}
