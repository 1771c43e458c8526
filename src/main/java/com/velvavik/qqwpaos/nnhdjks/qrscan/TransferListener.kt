/*
 * Reacts to a TransferManager interruption by setting the manager's interrupted flag to true.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import lib.media.core.data.manager.TransferManager

class TransferListener: TransferManager.TransferCallback {
    override fun onInterrupted() {
        println("收到收到中断信息-----------2")
        TransferManager.setInterrupted(true)
    }
}
