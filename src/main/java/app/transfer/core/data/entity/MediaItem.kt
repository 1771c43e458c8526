/*
 * One selectable file with its path, name and size; Serializable, so lists of them fit into intent
 * extras.
 */
package app.transfer.core.data.entity

import java.io.Serializable

/** A file on the phone: photo, video, document or music. */
data class MediaItem(
    val path: String,
    val name: String,
    val size: Long,
    var isChecked: Boolean = false
) : Serializable

typealias DocumentItem = MediaItem

typealias AudioItem = MediaItem
