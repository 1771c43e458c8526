/*
 * Lets the user pick photos, videos, documents, apps, music and contacts to transfer, then share
 * them through a QR screen. Each category row opens its own picker and passes it the current
 * selection. Pickers report back through EventBus SelectionEvent messages, which onEvent stores in
 * the six list fields and shows as counts. The send button checks those fields and the device
 * address, then builds an ErCodeBean summary. After a short loading dialog it stores the lists in
 * TransferManager and opens ShareQrActivity.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dh.synchronization.app.R
import com.app.main.base.BaseActivity2
import common.base.helper.LayoutHelper2
import app.transfer.core.data.entity.MediaItem
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.AudioItem as MusicBean
import app.ui.widget.popup.dialog.TransmitLoadingDialog
import app.transfer.core.data.model.ContactItem
import app.transfer.core.data.model.AppItem
import core.transfer.feature.connect.bean.ErCodeBean
import app.transfer.core.data.model.SelectionEvent
import common.transfer.module.data.util.NetworkUtils
import lib.media.core.data.manager.TransferManager
import common.util.ui.StatusBarHelper
import common.ui.helper.ToastUtils
import common.util.ui.ViewActionBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class TransferSelectActivity : BaseActivity2() {

    /**
     * Each selection field starts empty and is replaced as a whole in onEvent. The click handlers,
     * the send button and calculateTotalSize read these fields.
     */
    var photoList: List<MediaItem> = ArrayList()
    var videoList: List<MediaItem> = ArrayList()
    var documentList: List<DocumentItem> = ArrayList()
    var applyList: List<AppItem> = ArrayList()
    var musicList: List<MusicBean> = ArrayList()
    var contactList: List<ContactItem> = ArrayList()

    override fun getLayoutId(): Int {
        return 2131493020
    }

    override fun initView() {
        StatusBarHelper.setupPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Registering here is what lets SelectionEvent messages from the pickers reach onEvent;
        // onDestroy holds the matching unregister.
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // Each picker receives, under the selectList extra, the list this field holds when the row
        // is clicked, so it gets what was chosen before. Photos and videos both open
        // MediaCleanActivity and are told apart only by file_type 2 or 3.
        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_photo),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        AnkoInternals.internalStartActivity(
                            this@TransferSelectActivity, MediaCleanActivity::class.java,
                            arrayOf(
                                "file_type" to 2,
                                "selectList" to photoList
                            )
                        )
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_video),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        AnkoInternals.internalStartActivity(
                            this@TransferSelectActivity, MediaCleanActivity::class.java,
                            arrayOf(
                                "file_type" to 3,
                                "selectList" to videoList
                            )
                        )
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_document),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        AnkoInternals.internalStartActivity(
                            this@TransferSelectActivity, DocumentSelectActivity::class.java,
                            arrayOf(
                                "selectList" to documentList
                            )
                        )
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_apply),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        AnkoInternals.internalStartActivity(
                            this@TransferSelectActivity, AppSelectActivity::class.java,
                            arrayOf(
                                "selectList" to applyList
                            )
                        )
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_music),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        AnkoInternals.internalStartActivity(
                            this@TransferSelectActivity, SelectMusicActivity::class.java,
                            arrayOf(
                                "selectList" to musicList
                            )
                        )
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<RelativeLayout>(R.id.ll_contact),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                        // The contact picker is started only from the callback of the contact
                        // permission request, which uses request code 4. contactList is read when
                        // that callback runs, not when the row is clicked.
                        LayoutHelper2.requestPermission(
                            this@TransferSelectActivity,
                            LayoutHelper2.getContactPermissions(),
                            4
                        ) {
                            AnkoInternals.internalStartActivity(
                                this@TransferSelectActivity, ContactSelectActivity::class.java,
                                arrayOf(
                                    "selectList" to contactList
                                )
                            )
                        }
                    }
                }
            })

        ViewActionBinder.bindClick(findViewById<AppCompatTextView>(R.id.tv_send),
            object : ViewActionBinder.OnViewClick {
                override fun onClick() {
                    // Sending needs at least one photo, video, document, app, music or contact
                    // entry. Otherwise a toast asks the user to pick data.
                    if (photoList.size > 0 || videoList.size > 0 || documentList.size > 0 || applyList.size > 0 || musicList.size > 0 || contactList.size > 0) {
                        // The receiver listener is started before the address check below, so it
                        // has already been started when the no-wifi toast returns early.
                        TransferManager.listenForReceiver(this@TransferSelectActivity)

                        val addr = NetworkUtils.getIpAddress(this@TransferSelectActivity)
                        if (addr.contains("0.0.0.0")) {
                            ToastUtils.showToast("请连接可用wifi")
                            return
                        }
                        // The summary is built at click time, so its total size and per-type
                        // counts come from the lists as they are now. The lists handed to
                        // TransferManager are read from the fields again when the delay below
                        // ends.
                        val erCodeBean = ErCodeBean(
                            addr,
                            calculateTotalSize(),
                            photoList.size,
                            videoList.size,
                            documentList.size,
                            applyList.size,
                            musicList.size,
                            contactList.size
                        )

                        LayoutHelper2.runWithActivity(this@TransferSelectActivity) {
                            val loadingDialog = TransmitLoadingDialog(this@TransferSelectActivity)
                            loadingDialog.show()
                            // The loading dialog stays up for 1500 ms on the main thread. After
                            // that the dialog is dismissed, the lists are stored, ShareQrActivity
                            // is started, and finish removes this screen so going back does not
                            // return here.
                            Handler(Looper.getMainLooper()).postDelayed({
                                loadingDialog.dismiss()

                                // The full selections are stored in TransferManager before
                                // ShareQrActivity starts. The extras carry only the ErCodeBean:
                                // address, total size and per-type counts.
                                TransferManager.putPhotos(photoList)
                                TransferManager.putVideos(videoList)
                                TransferManager.putDocuments(documentList)
                                TransferManager.putApps(applyList)
                                TransferManager.putMusics(musicList)
                                TransferManager.putContacts(contactList)

                                AnkoInternals.internalStartActivity(
                                    this@TransferSelectActivity,
                                    ShareQrActivity::class.java,
                                    arrayOf("erCodeBean" to erCodeBean)
                                )
                                finish()
                            }, 1500)
                        }
                    } else {
                        ToastUtils.showToast("请选择传输数据")
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering ends delivery of SelectionEvent to this instance, so the default bus no
        // longer keeps a reference to the destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(infoBean: SelectionEvent) {
        // The event type selects the category: 1 photos, 2 videos, 3 documents, 4 apps, 5 music, 6
        // contacts. Any other value is ignored. A null list returns early and leaves both the
        // stored selection and its count unchanged. An empty list shows 0 and replaces the field
        // with that empty list, which can make the send check fail.
        when (infoBean.type) {
            1 -> {
                val l = infoBean.photos ?: return
                // The count label is updated before the field. Both come from the same event, so
                // what is shown always matches what will be sent.
                findViewById<AppCompatTextView>(R.id.tv_photo_number).text = l.size.toString()
                photoList = infoBean.photos!!
            }
            2 -> {
                val l = infoBean.videos ?: return
                findViewById<AppCompatTextView>(R.id.tv_video_number).text = l.size.toString()
                videoList = infoBean.videos!!
            }
            3 -> {
                val l = infoBean.documents ?: return
                findViewById<AppCompatTextView>(R.id.tv_document_number).text = l.size.toString()
                documentList = infoBean.documents!!
            }
            4 -> {
                val l = infoBean.apps ?: return
                findViewById<AppCompatTextView>(R.id.tv_apply_number).text = l.size.toString()
                applyList = infoBean.apps!!
            }
            5 -> {
                val l = infoBean.musics ?: return
                findViewById<AppCompatTextView>(R.id.tv_music_number).text = l.size.toString()
                musicList = infoBean.musics!!
            }
            6 -> {
                val l = infoBean.contacts ?: return
                findViewById<AppCompatTextView>(R.id.tv_contacts_number).text = l.size.toString()
                contactList = infoBean.contacts!!
            }
        }
    }

    // Apps are counted as 1 MB each and contacts as 1 KB each
    fun calculateTotalSize(): Long {
        // The total sums the item sizes in each media list, and an empty list adds 0. Apps and
        // contacts only add their fixed amounts per entry. Example: two photos of 1000 each, three
        // apps and five contacts give 2000 + 3 × 1048576 + 5 × 1024 = 3152848. The send handler
        // puts this value into ErCodeBean.
        var total = photoList.map { it.size }.sum()
        total += videoList.map { it.size }.sum()
        total += documentList.map { it.size }.sum()
        total += (applyList.size * 1024 * 1024).toLong()
        total += musicList.map { it.size }.sum()
        total += (contactList.size * 1024).toLong()
        return total
    }
}
