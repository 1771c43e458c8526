package core.transfer.feature.connect.bean

import java.io.Serializable

/** What the sender's QR code carries: its address, the total size and the count of each type. */
data class ErCodeBean(
    val ip: String = "",
    val totalSize: Long = 0,
    val photoCount: Int = 0,
    val videoCount: Int = 0,
    val docCount: Int = 0,
    val appCount: Int = 0,
    val audioCount: Int = 0,
    val contactCount: Int = 0
) : Serializable
