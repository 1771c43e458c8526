/*
 * Binds each MainContainerPopup to a dialog_del_sync_item row, showing its icon and showing the
 * iv_select mark only while the item is checked.
 */
package com.velvavik.qqwpaos.reminder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dh.synchronization.app.R
import common.model.core.bean.MainContainerPopup

class TimeIconAdapter :
    BaseQuickAdapter<MainContainerPopup, BaseViewHolder>(R.layout.dialog_del_sync_item) {
    override fun convert(holder: BaseViewHolder, item: MainContainerPopup) {
        holder.setImageResource(R.id.iv_del_icon, item.icon)
        // Both branches set visibility, so a recycled row never keeps the mark from an earlier
        // item.
        if (item.isChecked) {
            holder.setVisible(R.id.iv_select, true)
        } else {
            holder.setVisible(R.id.iv_select, false)
        }
    }
}
