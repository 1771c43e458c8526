/*
 * Exercises the transfer selection screen's pickers and send button under Robolectric. setUp sends
 * RxJava's io work to the trampoline scheduler so lists load on the calling thread, and it builds
 * a new select screen; tearDown destroys that screen and resets the plugins. pick makes one full
 * picker round trip from a row of the select screen, opening each started intent as a real
 * activity and laying out its list so every row can be read. Data comes from files written to
 * external storage, packages installed in the shadow package manager, the PhoneContacts provider
 * and SelectionEvents posted on the default EventBus.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.Manifest.permission.READ_CONTACTS
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.MatrixCursor
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper.getMainLooper
import android.provider.ContactsContract
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.model.ContactItem
import app.transfer.core.data.model.AppItem
import app.transfer.core.data.model.SelectionEvent
import com.dh.synchronization.app.R
import core.transfer.feature.connect.bean.ErCodeBean
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.InetAddress
import java.time.Duration
import lib.media.core.data.manager.TransferManager
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The phone's contacts as its contacts provider holds them. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores uri, selection and sort, and gives two name-then-number rows for any projection.
     * MatrixCursor.addRow throws unless the projection has exactly two columns.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(projection).apply { addRow(arrayOf("Alice", "10086")); addRow(arrayOf("Bob", "10010")) }
    /**
     * Only query serves data; the other operations answer null or 0.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PickersTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var selectScreen: ActivityController<TransferSelectActivity>

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        selectScreen = Robolectric.buildActivity(TransferSelectActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        selectScreen.pause().stop().destroy()
        RxJavaPlugins.reset()
    }

    /**
     * A getter, so it follows selectScreen after the permission test rebuilds it.
     */
    private val main get() = selectScreen.get()

    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Each call takes the next intent off the shadow's queue, so a second call gives the following
     * intent or null.
     */
    private fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        .also { shadowOf(getMainLooper()).idle() }

    private fun rows(picker: Activity): List<View> {
        val list = picker.view<RecyclerView>(R.id.recycler_view)
        // An exact 1080 by 4000 layout binds every row. findViewHolderForAdapterPosition gives
        // null for a row that is not bound, and the !! below would then throw.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Opens the picker from its row: it lists [labels]; one tap, select-all, confirm; the row shows the count; the picker reopens with them checked. */
    private fun pick(row: Int, number: Int, labels: List<String>) {
        main.view<View>(row).performClick()
        val intent = started(main)!!
        var picker = open(intent)
        // Each row's item view must itself be a TextView for this cast to work.
        assertEquals(labels, rows(picker).map { (it as TextView).text.toString() })
        assertEquals("0个", picker.text(R.id.tv_select_count))
        rows(picker)[0].performClick()
        assertEquals("1个" to "全选", picker.text(R.id.tv_select_count) to picker.text(R.id.tv_select))
        picker.view<View>(R.id.tv_select).performClick()
        assertEquals("${labels.size}个" to "取消全选", picker.text(R.id.tv_select_count) to picker.text(R.id.tv_select))
        // tv_clear confirms the choice: the picker finishes and the select screen shows the count.
        picker.view<View>(R.id.tv_clear).performClick()
        assertTrue(picker.isFinishing)
        assertEquals("${labels.size}", main.text(number))
        // Reopening checks that the earlier choice is handed back to the picker.
        main.view<View>(row).performClick()
        picker = open(started(main)!!)
        assertEquals("${labels.size}个", picker.text(R.id.tv_select_count))
    }

    @Test
    fun filePickersListThePhonesFilesByKind() {
        val sd = Environment.getExternalStorageDirectory()
        // i.xyz fits no kind and shows up in no list. b.PNG shows that the photo kind matches an
        // upper-case extension.
        for (name in listOf("DCIM/a.jpg", "b.PNG", "c.mp4", "Movies/d.3gp", "e.mp3", "f.flac", "g.pdf", "h.docx", "i.xyz"))
            File(sd, name).apply { parentFile!!.mkdirs(); writeText(name) }
        pick(R.id.ll_photo, R.id.tv_photo_number, listOf("a.jpg", "b.PNG"))
        pick(R.id.ll_video, R.id.tv_video_number, listOf("d.3gp", "c.mp4"))
        pick(R.id.ll_music, R.id.tv_music_number, listOf("e.mp3", "f.flac"))
        pick(R.id.ll_document, R.id.tv_document_number, listOf("g.pdf", "h.docx"))
        // Tab two's type 1: videos, then photos.
        val both = Intent(app, MediaCleanActivity::class.java).putExtra("file_type", 1).putExtra("selectList", arrayListOf<MediaItem>())
        // An empty selectList is passed, and the files from the video and photo pickers come back
        // together in one list.
        assertEquals(listOf("d.3gp", "c.mp4", "a.jpg", "b.PNG"), rows(open(both)).map { (it as TextView).text.toString() })
    }

    @Test
    fun appAndContactPickersListWhatThePhoneHolds() {
        val pm = shadowOf(app.packageManager)
        // The FLAG_SYSTEM package is left out of the expected list, which starts with 互传 ahead of
        // the two installed apps.
        for ((pkg, label, flags) in listOf(Triple("a.notes", "Notes", 0), Triple("a.maps", "Maps", 0), Triple("a.settings", "Settings", ApplicationInfo.FLAG_SYSTEM)))
            pm.installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply {
                    packageName = pkg; nonLocalizedLabel = label; this.flags = flags
                    // sourceDir names a real file whose text is the package name.
                    sourceDir = File(app.filesDir, "$pkg.apk").apply { writeText(pkg) }.path
                }
            })
        pick(R.id.ll_apply, R.id.tv_apply_number, listOf("互传", "Notes", "Maps"))
        // Registers PhoneContacts under the contacts authority and grants READ_CONTACTS, so the
        // contact row opens its picker without asking.
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(READ_CONTACTS)
        pick(R.id.ll_contact, R.id.tv_contacts_number, listOf("Alice  10086", "Bob  10010"))
    }

    @Test
    fun contactRowAsksForThePermissionBeforeItOpens() {
        // One request an activity: a new screen for each answer.
        for (answer in listOf(PERMISSION_DENIED, PERMISSION_GRANTED)) {
            // The first round also replaces the screen that @Before built, so every answer meets a
            // screen that has made no request yet.
            tearDown()
            setUp()
            main.view<View>(R.id.ll_contact).performClick()
            // The permission request shows up as a started activity with this action. The null
            // that follows shows the picker was not opened before the answer.
            assertEquals(ACTION_REQUEST_PERMISSIONS, started(main)!!.action)
            assertNull(started(main))
            val ask = shadowOf(main).lastRequestedPermission
            assertEquals(listOf(READ_CONTACTS), ask.requestedPermissions.toList())
            // The grant is also recorded in the shadow, so a later permission check agrees with
            // the answer passed in.
            if (answer == PERMISSION_GRANTED) shadowOf(app).grantPermissions(READ_CONTACTS)
            main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(answer))
            // The contact picker is started only for a granted answer.
            assertEquals(answer == PERMISSION_GRANTED, started(main)?.component?.className == ContactSelectActivity::class.java.name)
        }
    }

    private fun send(toast: String?) {
        // Cleared first so that a click showing no toast reads as null, which send(null) relies
        // on.
        ShadowToast.reset()
        main.view<View>(R.id.tv_send).performClick()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendNeedsAChoiceAndWifiThenOpensTheQrScreen() {
        send("请选择传输数据")
        val photos = listOf(MediaItem("/sd/a.jpg", "a.jpg", 3), MediaItem("/sd/b.jpg", "b.jpg", 4))
        // An app is chosen, but without a wifi address sending is still refused.
        EventBus.getDefault().post(SelectionEvent(4, apps = listOf(AppItem("Notes", "a.notes", "/a.apk", 99))))
        send("请连接可用wifi")
        EventBus.getDefault().post(SelectionEvent(1, photos = photos))
        EventBus.getDefault().post(SelectionEvent(6, contacts = listOf(ContactItem("Alice", "1"), ContactItem("Bob", "2"))))
        // Selection events alone neither start a screen nor show a dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(started(main))
        assertNull(ShadowDialog.getLatestDialog())
        // A documentation address: nothing listens or connects there.
        shadowOf(app.getSystemService(WifiManager::class.java).connectionInfo).setInetAddress(InetAddress.getByName("192.0.2.10"))
        send(null)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // After 1.5 s the loading dialog is gone and the QR screen has been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertFalse(loading.isShowing)
        val qr = started(main)!!
        assertEquals(ShareQrActivity::class.java.name, qr.component!!.className)
        // The bean carries the wifi address set above. Its total begins with the photos' 3 + 4 = 7
        // bytes, and the app's 99 is not part of it.
        assertEquals(ErCodeBean("192.0.2.10", 7L + 1024 * 1024 + 2 * 1024, 2, 0, 0, 1, 0, 2), qr.getSerializableExtra("erCodeBean"))
        assertEquals(photos, TransferManager.photos())
        // Sending also closes the select screen.
        assertTrue(main.isFinishing)
    }
}
