package app.transfer.core.data.model

import java.io.Serializable

/** An installed app; path is its apk. */
data class AppItem(
    val name: String,
    val packageName: String,
    val path: String,
    val size: Long,
    var isChecked: Boolean = false
) : Serializable
