/*
 * Shows live progress while a batch of photos, videos, audio, apps, documents and contacts is sent
 * or received, then opens a send or receive success screen. initView reads the direction and the
 * ErCodeBean from the intent; when sending, it also reads the chosen items from TransferManager.
 * setupList, called from initData, builds one SectionItem row per non-empty category, records each
 * row's position, and starts either sendItems or receiveFiles. Both transfers report through a
 * ProgressCallback whose updates write into displayItems at those recorded positions and advance
 * the overall bar. A one-second Timer counts down an estimate; if it reaches zero before
 * onComplete, the timer opens the result page itself.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dh.synchronization.main.R
import com.app.main.base.BaseActivity2
import com.transfer.app.ui.adapter.TransferAdapter

import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

import app.transfer.core.data.model.AppItem
import lib.media.core.data.bean.TransferItem
import app.transfer.core.data.model.ContactItem
import core.transfer.feature.connect.bean.ErCodeBean
import app.transfer.core.data.model.SectionItem
import lib.media.core.data.bean.TransferTimer
import lib.media.core.data.manager.TransferManager
import app.transfer.core.data.entity.AudioItem
import app.transfer.core.data.entity.DocumentItem
import app.transfer.core.data.entity.MediaItem
import common.util.ui.ViewActionBinder

class TransferProgressActivity : BaseActivity2() {

    /**
     * Direction read from the isSend extra. True, which is also the default, means this device
     * pushes its own items; false means it receives.
     */
    var isSend = true
        private set
    /**
     * Seconds left in the estimate. The timer decrements it each second, and onComplete reads it
     * to decide whether to delay navigation.
     */
    var countdown = 0
    /**
     * Row in displayItems of the photo section (type 1). Update callbacks for type 1 write at this
     * index.
     */
    private var receiveIpIndex = 0
    /**
     * Each section index stays 0 when its category is absent, so only the indices of present
     * sections point at their own row.
     */
    private var audioSectionIndex = 0
    private var appSectionIndex = 0
    private var docSectionIndex = 0
    private var videoSectionIndex = 0
    private var contactSectionIndex = 0
    /**
     * Set only on the receive side, when ErCodeBean announces contacts. It is forwarded to the
     * receive result page as isHaveContact.
     */
    private var contactFound = false
    /**
     * Total size from ErCodeBean, used only to seed the countdown.
     */
    private var resourceSize = 0L
    /**
     * One row per non-empty category, in the order photo, video, audio, app, document, contact,
     * and handed to the result page as transmitInfo. mutableListOf gives an ArrayList, which is
     * why the Serializable cast succeeds.
     */
    private val displayItems = mutableListOf<SectionItem>()
    /**
     * Number of item-update callbacks seen so far; it is the numerator of the overall percentage.
     */
    private var completedCount = 0
    /**
     * Sum of the six counts in ErCodeBean; it is the denominator of the overall percentage on both
     * sides.
     */
    private var totalInfoCount = 0


    /**
     * Sender-side selections, filled in initView. They stay empty when receiving, where the counts
     * come from ErCodeBean instead.
     */
    private var photos: List<MediaItem> = mutableListOf()
    private var videos: List<MediaItem> = mutableListOf()
    private var audios: List<AudioItem> = mutableListOf()
    private var apps: List<AppItem> = mutableListOf()
    private var docs: List<DocumentItem> = mutableListOf()
    private var contacts: List<ContactItem> = mutableListOf()
    /**
     * Target address for sendItems; it is set only when sending.
     */
    private var receiveIp = "0.0.0.0"  //接收方地址
    /**
     * Transfer description from the intent: per-category counts, total size, and the peer ip that
     * commands are sent to.
     */
    var erCodeBean  = ErCodeBean()
        private set
    /**
     * Kept so that onComplete and onDestroy can stop the ticking; it is null until initData runs.
     */
    private var countdownTimer: Timer? = null


    override fun initData() {
        // setupList reads isSend, the item lists and erCodeBean, so initView must already have set
        // them.
        setupList()
        // Starting value comes from TransferTimer for the announced size, so resourceSize must
        // already be set.
        countdown = TransferTimer.countdownFrom(resourceSize)
        countdownTimer = Timer()
        // The first tick fires after 1000 ms and then every 1000 ms, on the Timer's own thread.
        countdownTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Switches to the main thread, because the tick touches views and countdown, which
                // the transfer callbacks also use there.
                runOnUiThread {
                    // Decrements before checking: starting at 5, the ticks show 4, 3, 2, 1, 0, and
                    // the sixth tick, at -1, takes the else branch.
                    countdown--
                    if (countdown >= 0) {
                        // tv_speed shows TransferTimer.elapsed() as returned; no speed is computed
                        // here.
                        findViewCached<AppCompatTextView>(R.id.tv_speed)!!.text = TransferTimer.elapsed().toString()
                        val time = TransferTimer.split(countdown)
                        // Hour and minute rows are hidden when their part is zero; for example, a
                        // split with 0 hours, 1 minute and 15 seconds shows only the minute and
                        // second rows.
                        if (time.hours > 0) {
                            findViewCached<LinearLayout>(R.id.ll_hour)!!.visibility = View.VISIBLE
                            findViewCached<AppCompatTextView>(R.id.tv_hour)!!.text = time.hours.toString()
                        } else {
                            findViewCached<LinearLayout>(R.id.ll_hour)!!.visibility = View.GONE
                        }
                        if (time.minutes > 0) {
                            findViewCached<LinearLayout>(R.id.ll_minutes)!!.visibility = View.VISIBLE
                            findViewCached<AppCompatTextView>(R.id.tv_minutes)!!.text = time.minutes.toString()
                        } else {
                            findViewCached<LinearLayout>(R.id.ll_minutes)!!.visibility = View.GONE
                        }
                        // The seconds row is shown on every tick, even at zero.
                        findViewCached<LinearLayout>(R.id.ll_second)!!.visibility = View.VISIBLE
                        findViewCached<AppCompatTextView>(R.id.tv_second)!!.text = time.seconds.toString()
                    } else {
                        // The countdown ran out before onComplete, so the timer opens the result
                        // page for the current direction with whatever progress displayItems
                        // holds. Only the receive page gets the contact flag.
                        if (isSend) startActivity(Intent(this@TransferProgressActivity, SendSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable))
                        else startActivity(Intent(this@TransferProgressActivity, ReceiveSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable).putExtra("isHaveContact", contactFound))
                        // finish ends this screen, and onDestroy then cancels the timer, so no
                        // later tick runs.
                        finish()
                    }
                }
            }
        }, 1000, 1000)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Clears the flag that TransferListener sets, so an earlier interruption does not carry
        // into this transfer.
        TransferManager.setInterrupted(false)
        isSend = (intent.getBooleanExtra("isSend", true))
        // The cast throws if the erCodeBean extra is missing or has another type.
        erCodeBean = (intent.getSerializableExtra("erCodeBean") as ErCodeBean)
        if (isSend) { //发送
            // Calling toString on a missing extra yields the text null instead of throwing.
            receiveIp = (intent.getStringExtra("receiveIp").toString())
            // Takes the sender's selections once here; the lists are not refreshed later.
            photos = TransferManager.photos()
            videos = TransferManager.videos()
            audios = TransferManager.audios()
            apps = TransferManager.apps()
            docs = TransferManager.docs()
            contacts = TransferManager.contacts()
        }

        resourceSize = erCodeBean.totalSize
        // For example, 3 photos, 2 videos and 1 contact give 6, so the bar reaches 100 after six
        // update callbacks.
        totalInfoCount = erCodeBean.photoCount + erCodeBean.audioCount + erCodeBean.videoCount + erCodeBean.docCount + erCodeBean.appCount + erCodeBean.contactCount
        println("当前界面的资源信息："+resourceSize)

        // The cancel button works on both sides: it sends command 4 to the peer ip, then opens the
        // result page at once without waiting for onComplete.
        ViewActionBinder.bindClick(findViewCached<AppCompatTextView>(R.id.tv_commit)!!, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                TransferManager.sendCommand(this@TransferProgressActivity, erCodeBean.ip, 4)
                if (isSend) startActivity(Intent(this@TransferProgressActivity, SendSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable))
                else startActivity(Intent(this@TransferProgressActivity, ReceiveSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable).putExtra("isHaveContact", contactFound))
                finish()
            }
        })
        // The close icon only hides the tip banner.
        ViewActionBinder.bindClick(findViewCached<AppCompatImageView>(R.id.im_close)!!, object : ViewActionBinder.OnViewClick {
            override fun onClick() {
                findViewCached<RelativeLayout>(R.id.rl_tip_info)!!.visibility = View.GONE
            }
        })

    }

    override fun getLayoutId(): Int = 2131492898

    fun setupList() {
        // Starts at -1 so the first section added gets index 0 through ++i. For example, with only
        // photos and audios, photo gets index 0 and audio gets 1, while the others stay 0.
        var i = -1
        // 当前是否为发送消息  true  为发送， fasle 为接收
        // 根据传递数据创建对应的列表数据
        if (isSend) {
            if (photos.size > 0) {
                // Type codes 1 to 6 here match the codes used in rebuildItems and in the
                // onItemUpdate branches.
                displayItems.add(SectionItem(1, 0, photos.size))
                receiveIpIndex = ++i
            }
            if (videos.size > 0) {
                displayItems.add(SectionItem(2, 0, videos.size))
                videoSectionIndex = ++i
            }
            if (audios.size > 0) {
                displayItems.add(SectionItem(3, 0, audios.size))
                audioSectionIndex = ++i
            }
            if (apps.size > 0) {
                displayItems.add(SectionItem(4, 0, apps.size))
                appSectionIndex = ++i
            }
            if (docs.size > 0) {
                displayItems.add(SectionItem(5, 0, docs.size))
                docSectionIndex = ++i
            }
            if (contacts.size > 0) {
                displayItems.add(SectionItem(6, 0, contacts.size))
                contactSectionIndex = ++i
            }
        } else {
            // The receive side builds the same rows from the counts in ErCodeBean, because it has
            // no local item lists.
            if (erCodeBean.photoCount > 0) {
                displayItems.add(SectionItem(1, 0, erCodeBean.photoCount))
                receiveIpIndex = ++i
            }
            if (erCodeBean.videoCount > 0) {
                displayItems.add(SectionItem(2, 0, erCodeBean.videoCount))
                videoSectionIndex = ++i
            }
            if (erCodeBean.audioCount > 0) {
                displayItems.add(SectionItem(3, 0, erCodeBean.audioCount))
                audioSectionIndex = ++i
            }
            if (erCodeBean.appCount > 0) {
                displayItems.add(SectionItem(4, 0, erCodeBean.appCount))
                appSectionIndex = ++i
            }
            if (erCodeBean.docCount > 0) {
                displayItems.add(SectionItem(5, 0, erCodeBean.docCount))
                docSectionIndex = ++i
            }
            if (erCodeBean.contactCount > 0) {
                // Only this branch records contacts; on the send side, contactFound stays false.
                contactFound = true
                displayItems.add(SectionItem(6, 0, erCodeBean.contactCount))
                contactSectionIndex = ++i
            }
        }
        // A new adapter is made on each call, and later callbacks refresh this instance through
        // notifyDataSetChanged.
        adapter = TransferAdapter(this@TransferProgressActivity, isSend)
        val linearLayoutManager = LinearLayoutManager(this@TransferProgressActivity)
        findViewCached<RecyclerView>(R.id.rc_list)!!.layoutManager = linearLayoutManager
        findViewCached<RecyclerView>(R.id.rc_list)!!.adapter = adapter
        println("发送之前 设置列表：" + displayItems.size)
        adapter!!.setNewData(displayItems)

        if (isSend) {
            // 发送底部视图设置
            findViewCached<AppCompatTextView>(R.id.tv_commit)!!.text = "取消发送"

            // Rows and indices must exist before the send starts, because progress callbacks index
            // displayItems with them.
            rebuildItems()
            // Registers TransferListener, so an interruption sets TransferManager's interrupted
            // flag.
            TransferManager.registerListener(this@TransferProgressActivity, TransferListener())
        } else {
            // 接收底部视图设置
            findViewCached<AppCompatTextView>(R.id.tv_commit)!!.text = "取消接收"
            // Starts receiving before command 3 goes to the peer at erCodeBean.ip.
            startReceiveFlow()

            TransferManager.sendCommand(this, erCodeBean.ip, 3)
        }
    }

    fun hasContact(): Boolean {
        return contactFound
    }

    private var adapter : TransferAdapter? = null

    /**
     * Outgoing entries built by rebuildItems; the list is public and reused across calls.
     */
    val items = mutableListOf<TransferItem>()

    fun getVideoSectionIndex(): Int {
        return videoSectionIndex
    }

    fun getDocSectionIndex(): Int {
        return docSectionIndex
    }

    /**
     * Builds one entry per item to send, tagged with the section type codes; an app goes as its apk
     * named after its package. The list is cleared first so a repeat call does not duplicate entries.
     */
    fun rebuildItems() {
        items.clear()
        for (photo in photos) {
            items.add(TransferItem(1, photo.path))
        }
        for (video in videos) {
            items.add(TransferItem(2, video.path))
        }
        for (audio in audios) {
            items.add(TransferItem(3, audio.path))
        }
        for (app in apps) {
            items.add(TransferItem(4, app.path, app.packageName + ".apk"))
        }

        for (doc in docs) {
            items.add(TransferItem(5, doc.path))
        }
        for (contact in contacts) {
            // Contacts carry an empty path and travel as a name and a number.
            items.add(TransferItem(6, "", contact.name, contact.number))
        }
        TransferManager.sendItems(
            this,
            receiveIp,
            items,
            object : TransferManager.ProgressCallback {
                override fun onComplete() {
                    runOnUiThread {
                        // The countdown stops here, so only this path opens the result page.
                        countdownTimer?.cancel()
                        // 倒计时快结束时延迟1秒再跳转结果页
                        if (countdown <= 3) {
                            // With 3 or fewer seconds left, for example a countdown of 2,
                            // navigation waits 1000 ms on a main-thread Handler; with 10 left, it
                            // goes at once.
                            Handler().postDelayed({
                                startActivity(Intent(this@TransferProgressActivity, SendSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable))
                                finish()
                            }, 1000L)
                        } else {
                            startActivity(Intent(this@TransferProgressActivity, SendSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable))
                            finish()
                        }
                    }
                }

                // Type 1 writes into the row at receiveIpIndex, the photo section. A type with no
                // matching branch changes no row but still redraws and advances the bar.
                override fun onItemUpdate(type: Int, count: Int) {
                    runOnUiThread {
                        when (type) {
                            1 -> displayItems[getReceiveIpIndex()].progress = count
                            2 -> displayItems[getVideoSectionIndex()].progress = count
                            3 -> displayItems[getAudioSectionIndex()].progress = count
                            4 -> displayItems[appSectionIndex].progress = count
                            5 -> displayItems[getDocSectionIndex()].progress = count
                            6 -> displayItems[getContactSectionIndex()].progress = count
                        }
                        adapter!!.notifyDataSetChanged()
                        // Every update call, of any type, counts as one step toward the overall
                        // bar.
                        updateProgress()
                    }
                }
            }
        )
    }

    /**
     * Adds one step and maps completedCount / totalInfoCount to 0–100, truncated. With a total of
     * 8, the third call gives 3 / 8 * 100 = 37.5, shown as 37.
     */
    fun updateProgress() {
        completedCount++

        findViewCached<ProgressBar>(R.id.progressBar)!!.setMax( 100)
        var infoSumNumber=totalInfoCount.toDouble()

        var infoCompleteNumber=completedCount.toDouble()
        var f=infoCompleteNumber/infoSumNumber
        var i= (infoCompleteNumber/infoSumNumber*100).toInt()
        println("当前的infoCompleteNumber"+
                completedCount+"-----infoSumNumber"+
                totalInfoCount+"----百分比"+(f*100).toInt())
        findViewCached<ProgressBar>(R.id.progressBar)!!.progress = i
        // Posted so the thumb moves after the bar has a measured width.
        findViewCached<ProgressBar>(R.id.progressBar)!!.post { moveProgressThumb(this, i) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer whichever path closed the screen, so no tick runs after it is gone.
        countdownTimer?.cancel()
    }

    // 按进度移动进度条上的指示图标
    inline
    /**
     * Sets the icon's left margin to the same fraction of the bar's width; for example, a 600 px
     * bar at 37 gives 222 px.
     */
    private  fun moveProgressThumb(activity: TransferProgressActivity, progress: Int) {
        var itemwidth = (activity.findViewCached<ProgressBar>(R.id.progressBar)!!.width) * progress / 100
        val layoutParams = activity.findViewCached<ImageView>(R.id.imageView)!!.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = itemwidth
        activity.findViewCached<ImageView>(R.id.imageView)!!.setLayoutParams(layoutParams)
    }

    fun getAudioSectionIndex() = audioSectionIndex
    fun getContactSectionIndex() = contactSectionIndex
    fun getReceiveIpIndex() = receiveIpIndex
    /**
     * Receive counterpart of the sendItems call: it does the same row updates and passes the
     * contact flag to the receive result page.
     */
    private fun startReceiveFlow() {
        TransferManager.receiveFiles(this, object : TransferManager.ProgressCallback {
            override fun onComplete() {
                runOnUiThread {
                    countdownTimer?.cancel()
                    // 倒计时快结束时延迟1秒再跳转结果页
                    if (countdown <= 3) {
                        // Same 3-second rule as on the send side: the delay applies only when the
                        // countdown is nearly over.
                        Handler().postDelayed({
                            startActivity(Intent(this@TransferProgressActivity, ReceiveSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable).putExtra("isHaveContact", hasContact()))
                            finish()
                        }, 1000L)
                    } else {
                        startActivity(Intent(this@TransferProgressActivity, ReceiveSuccessActivity::class.java).putExtra("transmitInfo", displayItems as Serializable).putExtra("isHaveContact", hasContact()))
                        finish()
                    }
                }
            }

            override fun onItemUpdate(type: Int, count: Int) {
                runOnUiThread {
                    when (type) {
                        1 -> displayItems[getReceiveIpIndex()].progress = count
                        2 -> displayItems[getVideoSectionIndex()].progress = count
                        3 -> displayItems[getAudioSectionIndex()].progress = count
                        4 -> displayItems[appSectionIndex].progress = count
                        5 -> displayItems[getDocSectionIndex()].progress = count
                        6 -> displayItems[getContactSectionIndex()].progress = count
                    }
                    adapter!!.notifyDataSetChanged()
                    updateProgress()
                }
            }
        })
    }


    /**
     * Views found by id. An id whose lookup returned null is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    fun <T : View> findViewCached(id: Int): T? {
        if (viewCache[id] == null) {
            viewCache[id] = findViewById<View>(id)
        }
        // The cast is unchecked, so asking for the wrong view type fails where the value is used,
        // not here.
        return viewCache[id] as T?
    }
}
