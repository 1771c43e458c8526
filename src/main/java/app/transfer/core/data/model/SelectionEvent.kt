/*
 * Carries one selection as an integer type plus nullable per-category item lists, any of which may
 * be absent.
 */
package app.transfer.core.data.model

import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.AudioItem

/**
 * Every list defaults to null rather than empty, so readers must tell "category not given" apart
 * from "nothing selected".
 */
data class SelectionEvent(

    val type: Int = 1,

    val photos: List<MediaItem>? = null,

    val videos: List<MediaItem>? = null,

    val documents: List<DocumentItem>? = null,

    val apps: List<AppItem>? = null,

    val musics: List<AudioItem>? = null,

    val contacts: List<ContactItem>? = null

    ) {

    /**
     * Each list is written out in full, so large selections give long strings.
     */
    override fun toString(): String {
        return "SelectionEvent(type=$type, photos=$photos, videos=$videos, documents=$documents, apps=$apps, musics=$musics, contacts=$contacts)"
    }

}
