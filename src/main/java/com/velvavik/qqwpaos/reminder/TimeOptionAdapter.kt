/*
 * Binds each ManageStorageDialog to a layout_del_sync_item row, with a label built from its time
 * and an image that reflects isSelected.
 */
package com.velvavik.qqwpaos.reminder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.synchronization.app.R
import common.model.core.bean.ManageStorageDialog

class TimeOptionAdapter :
    BaseQuickAdapter<ManageStorageDialog, BaseViewHolder>(R.layout.layout_del_sync_item) {
    override fun convert(holder: BaseViewHolder, item: ManageStorageDialog) {
        // A time of 10 gives the label "10s后".
        holder.setText(R.id.tv_item_option, item.time.toString() + "s后")
        // Both branches set the image, so a recycled row never keeps an earlier item's state.
        if (item.isSelected) {
            holder.setImageResource(R.id.iv_item_option, R.mipmap.sync_del_selected)
        } else {
            holder.setImageResource(R.id.iv_item_option, R.mipmap.sync_del_unselect)
        }
    }
}
