package app.transfer.core.data.model

import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.AudioItem

/**
 * Each list defaults to null, and data-class equality compares lists directly, so a null list and
 * an empty list make unequal events.
 */
data class SelectionEvent(

    val type: Int = 1,

    val photoList: List<MediaItem>? = null,

    val videoList: List<MediaItem>? = null,

    val documentsList: List<DocumentItem>? = null,

    val appList: List<Disposable>? = null,

    val audioList: List<AudioItem>? = null,

    val contactList: List<ContactItem>? = null

    ) {

    /**
     * Replaces the generated toString, so log output shows this fixed prefix instead of the class
     * name.
     */
    override fun toString(): String {
        return "USYGXBSV(type=$type, photoList=$photoList, videoList=$videoList, documentsList=$documentsList, appList=$appList, audioList=$audioList, contactList=$contactList)"
    }

}
