/*
 * Plays the peer phone against the real transfer code over loopback sockets. The app takes
 * commands on PORT as an int type followed by a UTF address, and the test's send waits for one
 * byte back. Items move on DATA_PORT as a count, then for each item a type followed either by a
 * name, a length and bytes or, for type 6, by a name and a number; every item is answered by one
 * byte. Every socket times out after 5 s, so a stalled side fails the test rather than hanging it,
 * and started and the idle calls advance the main looper while the app's socket threads run.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.wifi.WifiManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.model.ContactItem
import app.transfer.core.data.model.AppItem
import app.transfer.core.data.model.SectionItem
import app.ui.widget.popup.dialog.ConnectSuccessDialog
import app.ui.widget.popup.dialog.ConnectFailedDialog
import com.dh.synchronization.app.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import core.transfer.feature.connect.bean.ErCodeBean
import core.transfer.feature.connect.wifi.ConnectionManager.PORT
import core.util.helper.JsonHelper
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import lib.media.core.data.manager.TransferManager
import lib.media.core.data.manager.TransferManager.DATA_PORT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWifiInfo

/** This phone is 127.0.0.1; the test plays the other phone at 127.0.0.2. */
@RunWith(RobolectricTestRunner::class)
class TransferTest {
    private val app = getApplication()
    private val peer = InetAddress.getByName("127.0.0.2")
    /**
     * 1 shl 30 = 1,073,741,824, used as the size in the beans.
     */
    private val big = 1L shl 30

    @Before
    fun wifi() = Shadow.extract<ShadowWifiInfo>(app.getSystemService(WifiManager::class.java).connectionInfo).setInetAddress(InetAddress.getByName("127.0.0.1"))

    private fun connect(port: Int) = Socket().apply { soTimeout = 5000; bind(InetSocketAddress(peer, 0)); connect(InetSocketAddress("127.0.0.1", port)) }

    /** The other phone's server; every wait on it ends within 5 s. */
    private fun listen(port: Int) = ServerSocket(port, 5, peer).apply { soTimeout = 5000 }

    /**
     * accept is bounded by the server's timeout, and the accepted socket gets its own timeout.
     */
    private fun ServerSocket.take() = accept().apply { soTimeout = 5000 }

    /** A command to this phone; returns once it has been handled. */
    private fun send(type: Int) = connect(PORT).use { DataOutputStream(it.getOutputStream()).run { writeInt(type); writeUTF("127.0.0.2") }; it.getInputStream().read() }

    /**
     * Reads one command the app sent: its type and the address it wrote.
     */
    private fun ServerSocket.command() = take().use { DataInputStream(it.getInputStream()).run { readInt() to readUTF() } }

    /**
     * Type 6 is followed by two strings; any other type is followed by a name, a long length and
     * that many bytes, for example (1, p.jpg, the 7 bytes of picture).
     */
    private fun DataInputStream.item(): List<Any> = readInt().let { if (it == 6) listOf(it, readUTF(), readUTF()) else listOf(it, readUTF(), ByteArray(readLong().toInt()).also(::readFully).toList()) }

    private fun started(activity: Activity): Intent {
        // Runs up to 100 rounds, each moving the looper clock 1 s and sleeping 50 ms so the socket
        // threads get real time.
        repeat(100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing started")
    }

    /**
     * Builds a MediaItem from the file's path, name and length; file(p.jpg, picture) has length 7.
     */
    private fun file(name: String, text: String) = File(app.filesDir, name).apply { writeText(text) }.let { MediaItem(it.path, it.name, it.length()) }

    @Test
    fun receivesTwoFilesAndAContact() {
        val scan = buildActivity(QrScanActivity::class.java).setup()
        listen(PORT).use { server ->
            scan.get().onScanQRCodeSuccess(JsonHelper.toJson(ErCodeBean("127.0.0.2", big, photoCount = 1, docCount = 1, appCount = 1, contactCount = 1)))
            assertEquals(1 to "127.0.0.1", server.command())
            // Answering 2 shows the success dialog, and two more seconds let the scan screen start
            // the progress screen.
            send(2)
            shadowOf(getMainLooper()).idle()
            assertTrue(ShadowDialog.getLatestDialog() is ConnectSuccessDialog)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
            val progress = buildActivity(TransferProgressActivity::class.java, shadowOf(scan.get()).nextStartedActivity).setup()
            // The progress screen then sends command 3 before the items arrive.
            assertEquals(3, server.command().first)
            // 70000 bytes in which the value at i is i as a signed byte, so the pattern repeats
            // every 256 bytes.
            val photo = ByteArray(70000) { it.toByte() }
            connect(DATA_PORT).use { s ->
                DataOutputStream(s.getOutputStream()).run {
                    // Four items follow: a photo, an app, a type 5 file and a contact.
                    writeInt(4)
                    writeInt(1); writeUTF("a.jpg"); writeLong(70000); write(photo)
                    writeInt(4); writeUTF("a.notes.apk"); writeLong(3); write("apk".toByteArray())
                    writeInt(5); writeUTF("b.txt"); writeLong(2); write("ok".toByteArray())
                    writeInt(6); writeUTF("Li Lei"); writeUTF("13800000000")
                }
                // The app sends one acknowledgement byte of 1 per item.
                repeat(4) { assertEquals(1, s.getInputStream().read()) }
            }
            val result = started(progress.get())
            assertEquals(ReceiveSuccessActivity::class.java.name, result.component!!.className)
            // One SectionItem per item type, in sending order.
            assertEquals(listOf(SectionItem(1, 1, 1), SectionItem(4, 1, 1), SectionItem(5, 1, 1), SectionItem(6, 1, 1)), result.getSerializableExtra("transmitInfo"))
            assertTrue(result.getBooleanExtra("isHaveContact", false))
            // Received files land in the app's external received folder; the contact goes to
            // TransferManager.contactFile as FN and TEL lines.
            val dir = app.getExternalFilesDir("received")
            assertEquals(photo.toList(), File(dir, "a.jpg").readBytes().toList())
            assertEquals("ok", File(dir, "b.txt").readText())
            assertTrue(TransferManager.contactFile(app).readText().contains("FN:Li Lei\nTEL:13800000000"))
            progress.destroy()
        }
    }

    /**
     * Sets all six TransferManager lists, emptying those not passed, so only this test's choice is
     * sent.
     */
    private fun select(photos: List<MediaItem>, contacts: List<ContactItem> = emptyList(), apps: List<AppItem> = emptyList()) {
        TransferManager.putPhotos(photos); TransferManager.putVideos(emptyList()); TransferManager.putDocuments(emptyList())
        TransferManager.putApps(apps); TransferManager.putMusics(emptyList()); TransferManager.putContacts(contacts)
    }

    @Test
    fun sendsTheSelectionAfterTheReceiverConnects() {
        val apk = file("base.apk", "apk")
        select(listOf(file("p.jpg", "picture")), listOf(ContactItem("Han Meimei", "139")), listOf(AppItem("Notes", "a.notes", apk.path, apk.size)))
        // The bean names this phone, the sender, with one photo, one app and one contact.
        val bean = ErCodeBean("127.0.0.1", big, photoCount = 1, appCount = 1, contactCount = 1)
        listen(PORT).use { cmd ->
            listen(DATA_PORT).use { data ->
                val share = buildActivity(ShareQrActivity::class.java, Intent(app, ShareQrActivity::class.java).putExtra("erCodeBean", bean)).setup()
                // Command 1 makes the share screen answer 2 with its address and start the
                // progress screen.
                send(1)
                assertEquals(2 to "127.0.0.1", cmd.command())
                shadowOf(getMainLooper()).idle()
                val progress = buildActivity(TransferProgressActivity::class.java, shadowOf(share.get()).nextStartedActivity).setup()
                // Command 3 makes the progress screen connect to DATA_PORT and send.
                send(3)
                data.take().use { s ->
                    val input = DataInputStream(s.getInputStream())
                    assertEquals(3, input.readInt())
                    // Items come in the order photo, app, contact. The app goes as its package
                    // name plus .apk, and each item needs a 1 before the next is sent.
                    assertEquals(listOf(1, "p.jpg", "picture".toByteArray().toList()), input.item())
                    s.getOutputStream().write(1)
                    assertEquals(listOf(4, "a.notes.apk", "apk".toByteArray().toList()), input.item())
                    s.getOutputStream().write(1)
                    assertEquals(listOf(6, "Han Meimei", "139"), input.item())
                    s.getOutputStream().write(1)
                }
                assertEquals(SendSuccessActivity::class.java.name, started(progress.get()).component!!.className)
                progress.destroy()
            }
        }
    }

    @Test
    fun shareQrPictureDecodesToTheBeanJson() {
        // Positional values, to check that every field survives the JSON in the QR picture.
        val bean = ErCodeBean("127.0.0.1", 12345, 1, 2, 3, 0, 4, 5)
        val share = buildActivity(ShareQrActivity::class.java, Intent(app, ShareQrActivity::class.java).putExtra("erCodeBean", bean)).setup().get()
        val bitmap = (share.findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap
        // getPixels gives ARGB ints, the form RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        assertEquals(bean, JsonHelper.fromJson(text, ErCodeBean::class.java))
    }

    @Test
    fun stopCommandEndsTheSendPartWay() {
        // Three photos, so stopping after the first leaves two unsent.
        select(listOf(file("1.jpg", "one"), file("2.jpg", "two"), file("3.jpg", "three")))
        listen(DATA_PORT).use { data ->
            val intent = Intent(app, TransferProgressActivity::class.java).putExtra("receiveIp", "127.0.0.2")
            val progress = buildActivity(TransferProgressActivity::class.java, intent.putExtra("erCodeBean", ErCodeBean("127.0.0.1", big, 3))).setup()
            send(3)
            data.take().use { s ->
                val input = DataInputStream(s.getInputStream())
                assertEquals(3, input.readInt())
                assertEquals(1, input.item()[0])
                // Command 4 arrives while the first item waits for its acknowledgement. After it,
                // the stream closes (-1) instead of carrying the second photo.
                send(4)
                s.getOutputStream().write(1)
                assertEquals(-1, input.read())
            }
            progress.destroy()
        }
    }

    @Test
    fun retryPopupAfterFiveSecondsWithoutAnswer() {
        listen(PORT).use { server ->
            val scan = buildActivity(QrScanActivity::class.java).setup().get()
            scan.onScanQRCodeSuccess(JsonHelper.toJson(ErCodeBean("127.0.0.2")))
            assertEquals(1, server.command().first)
            // At 4 s there is no failure popup; one more second brings it.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4))
            assertTrue(ShadowDialog.getLatestDialog() !is ConnectFailedDialog)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            val retry = ShadowDialog.getLatestDialog() as ConnectFailedDialog
            assertTrue(retry.isShowing)
            // Reconnect sends command 1 again with this phone's address.
            retry.findViewById<View>(R.id.tv_reconnect).performClick()
            assertEquals(1 to "127.0.0.1", server.command())
        }
    }

    @Test
    fun otherQrTextIsIgnoredAndAnAnswerAfterTheRetryPopupStillConnects() {
        listen(PORT).use { server ->
            val scan = buildActivity(QrScanActivity::class.java).setup().get()
            // A link and the text null are both ignored, and no dialog follows.
            for (text in listOf("https://example.com/", "null")) scan.onScanQRCodeSuccess(text)
            assertEquals(null, ShadowDialog.getLatestDialog())
            scan.onScanQRCodeSuccess(JsonHelper.toJson(ErCodeBean("127.0.0.2", big, 1)))
            assertEquals(1, server.command().first)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertTrue(ShadowDialog.getLatestDialog() is ConnectFailedDialog)
            // Answer 2 after the failure popup still shows success and starts the progress screen.
            send(2)
            shadowOf(getMainLooper()).idle()
            assertTrue(ShadowDialog.getLatestDialog() is ConnectSuccessDialog)
            assertEquals(TransferProgressActivity::class.java.name, started(scan).component!!.className)
        }
    }
}
