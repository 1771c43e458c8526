/*
 * Finds files on external storage by extension. Each property or call hands `scan` its list of
 * lowercase extensions. `scan` walks the whole tree top-down, keeps regular files whose lowercased
 * extension is in that list, and returns them as MediaItems sorted by path.
 */
package common.media.scan.file.model

import android.content.Context
import android.os.Environment
import app.transfer.core.data.entity.MediaItem

/** The file scanner: walks external storage and sorts the files by extension. */
object FileScanner {

    /**
     * Indexes 0 to 4 match document types 1 to 5; type 0 flattens all eight extensions into one
     * list.
     */
    private val docKinds = listOf(listOf("doc", "docx"), listOf("xls", "xlsx"), listOf("ppt", "pptx"), listOf("pdf"), listOf("txt"))

    fun getInstance(context: Context) = this

    /**
     * These are custom getters, so every read walks storage again and nothing is cached.
     */
    val photos get() = scan(listOf("jpg", "jpeg", "png", "gif", "bmp", "webp"))

    val videos get() = scan(listOf("mp4", "3gp", "mkv", "avi", "mov"))

    val musics get() = scan(listOf("mp3", "wav", "aac", "flac", "ogg", "m4a"))

    /** Type 0 is every kind, 1 to 5 one kind each. */
    fun documents(type: Int) = scan(if (type == 0) docKinds.flatten() else docKinds[type - 1])

    private fun scan(extensions: List<String>): MutableList<MediaItem> =
        Environment.getExternalStorageDirectory().walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in extensions }
            .map { MediaItem(it.path, it.name, it.length()) }
            .sortedBy { it.path }
            .toMutableList()
}
