/*
 * Holds the sender's chosen items in per-type lists and runs both ends of the data transfer.
 * sendItems waits for the receiver's ready command, which arrives as a permit on `ready` released
 * by ConnectionManager. It then streams items one at a time, waiting for the one-byte answer
 * before sending the next. receiveFiles listens once on DATA_PORT, saves each item and writes that
 * answer. Both sides report per-type counts through ProgressCallback from their worker thread, and
 * an I/O error ends the transfer with no callback.
 */
package lib.media.core.data.manager

import android.app.Activity
import android.content.Context
import app.transfer.core.data.entity.AudioItem
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.model.ContactItem
import app.transfer.core.data.model.AppItem
import common.transfer.module.data.util.NetworkUtils
import core.transfer.feature.connect.wifi.ConnectionManager
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import lib.media.core.data.bean.TransferItem

/**
 * The transfer manager: holds the sender's selection and moves it to the receiver's [DATA_PORT].
 * The stream is an item count, then per item its type and either a file (name, length, bytes) or
 * a contact (name, number); the receiver answers one byte once it has saved each item.
 */
object TransferManager {

    const val DATA_PORT = 18682

    interface TransferCallback {
        fun onInterrupted()
    }

    interface ProgressCallback {
        fun onComplete()
        fun onItemUpdate(type: Int, count: Int)
    }

    /**
     * The put methods replace these lists whole, and the getters return the same list instances.
     */
    private var photos: List<MediaItem> = emptyList()
    private var videos: List<MediaItem> = emptyList()
    private var docs: List<DocumentItem> = emptyList()
    private var apps: List<AppItem> = emptyList()
    private var audios: List<AudioItem> = emptyList()
    private var contacts: List<ContactItem> = emptyList()

    /** Released by the receiver's "ready" command. */
    internal val ready = Semaphore(0)
    /**
     * Set by registerListener; ConnectionManager calls it on its accept thread when "stop sending"
     * arrives.
     */
    internal var callback: TransferCallback? = null
    /**
     * Volatile because the sending thread reads this flag while another thread sets it.
     */
    @Volatile
    private var interrupted = false

    fun putPhotos(list: List<MediaItem>) { photos = list }
    fun putVideos(list: List<MediaItem>) { videos = list }
    fun putDocuments(list: List<DocumentItem>) { docs = list }
    fun putApps(list: List<AppItem>) { apps = list }
    fun putMusics(list: List<AudioItem>) { audios = list }
    fun putContacts(list: List<ContactItem>) { contacts = list }
    fun photos() = photos
    fun videos() = videos
    fun docs() = docs
    fun apps() = apps
    fun audios() = audios
    fun contacts() = contacts

    /** Starts the command server so the receiver's "connect" is heard. */
    fun listenForReceiver(activity: Activity) = ConnectionManager.start(activity)

    /** Sends the command [type] to the phone at [ip]. */
    fun sendCommand(activity: Activity, ip: String, type: Int) =
        ConnectionManager.sendCommand(activity, ip, type, NetworkUtils.getIpAddress(activity))

    /** [callback] hears "stop sending". */
    fun registerListener(activity: Activity, callback: TransferCallback) {
        this.callback = callback
        ConnectionManager.start(activity)
    }

    fun setInterrupted(interrupted: Boolean) {
        this.interrupted = interrupted
    }

    /** The .vcf the received contacts are written to. */
    fun contactFile(context: Context) = File(context.getExternalFilesDir("received"), "contacts.vcf")

    /** Waits for the receiver at [ip] to be ready, then sends [items] until done or interrupted. */
    fun sendItems(activity: Activity, ip: String, items: List<TransferItem>, listener: ProgressCallback) {
        val own = NetworkUtils.getIpAddress(activity)
        thread(isDaemon = true) {
            try {
                // Gives up silently after 60 s without a ready command.
                if (!ready.tryAcquire(60, TimeUnit.SECONDS)) return@thread
                ConnectionManager.connect(own, ip, DATA_PORT).use {
                    val out = DataOutputStream(BufferedOutputStream(it.getOutputStream()))
                    val answers = it.getInputStream()
                    // Indexed by item type and sized 7 so that type 6, the contact, fits.
                    val counts = IntArray(7)
                    out.writeInt(items.size)
                    for (item in items) {
                        // The flag is checked only between items, so a file already started is
                        // sent whole; returning here skips onComplete.
                        if (interrupted) return@thread
                        out.writeInt(item.type)
                        if (item.type == 6) {
                            out.writeUTF(item.name)
                            out.writeUTF(item.number)
                        } else {
                            val file = File(item.path)
                            // An empty name sends the file under its own file name.
                            out.writeUTF(item.name.ifEmpty { file.name })
                            // The length goes before the bytes so the receiver knows exactly how
                            // many bytes belong to this item.
                            out.writeLong(file.length())
                            file.inputStream().use { input -> input.copyTo(out) }
                        }
                        out.flush()
                        // Blocks until the receiver's byte arrives; -1 means the receiver closed
                        // the stream, and the send ends without onComplete.
                        if (answers.read() < 0) return@thread
                        // Counts are kept per type, so the second item of type 1 reports (1, 2).
                        listener.onItemUpdate(item.type, ++counts[item.type])
                    }
                }
                listener.onComplete()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Takes one sender's stream on this phone's [DATA_PORT]: files go to the app's external
     * "received" folder, contacts into [contactFile].
     */
    fun receiveFiles(activity: Activity, listener: ProgressCallback) {
        val dir = activity.getExternalFilesDir("received")!!
        val vcf = contactFile(activity)
        // Deleted first because contacts are appended; otherwise a new transfer would add to the
        // previous file.
        vcf.delete()
        val server = try {
            // Backlog 1 on the WiFi address; a bind failure returns with no callback at all.
            ServerSocket(DATA_PORT, 1, InetAddress.getByName(NetworkUtils.getIpAddress(activity)))
        } catch (e: IOException) {
            return
        }
        // accept waits at most 60 s for the sender.
        server.soTimeout = 60_000
        thread(isDaemon = true) {
            try {
                // `server.use` closes the listening socket right after the first accept, so each
                // call takes exactly one sender.
                server.use { server.accept() }.use {
                    it.soTimeout = 30_000
                    val input = DataInputStream(BufferedInputStream(it.getInputStream()))
                    val counts = IntArray(7)
                    val buffer = ByteArray(8192)
                    repeat(input.readInt()) { _ ->
                        val type = input.readInt()
                        if (type == 6) {
                            // Each contact becomes one vCard 3.0 entry with FN and TEL lines.
                            vcf.appendText("BEGIN:VCARD\nVERSION:3.0\nFN:${input.readUTF()}\nTEL:${input.readUTF()}\nEND:VCARD\n")
                        } else {
                            // Only the last path part of the sent name is kept, so the file lands
                            // directly in `dir`, and a repeated name overwrites the earlier file.
                            File(dir, File(input.readUTF()).name).outputStream().use { file ->
                                var left = input.readLong()
                                while (left > 0) {
                                    // Reads no more than the buffer size or the bytes left, so the
                                    // next item's header is never taken as file data.
                                    val n = input.read(buffer, 0, minOf(left, 8192L).toInt())
                                    if (n < 0) throw EOFException()
                                    file.write(buffer, 0, n)
                                    left -= n
                                }
                            }
                        }
                        // One byte per saved item is the sender's cue to send the next.
                        it.getOutputStream().write(1)
                        listener.onItemUpdate(type, ++counts[type])
                    }
                }
                listener.onComplete()
            } catch (e: IOException) {
            }
        }
    }
}
