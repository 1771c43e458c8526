/*
 * Robolectric tests of MainActivity's bottom tabs, its back-to-exit toast and its entry buttons.
 * Each test builds a fresh activity and clicks views. It drains the main looper so posted work has
 * run before asserting, and it reads the intents of started activities from the shadow.
 */
package com.app.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.main.tabtwo.TabTwoFragment
import com.app.main.ui.tabone.TabOneFragment
import com.dh.synchronization.app.R
import com.velvavik.qqwpaos.feedback.FeedbackActivity
import com.velvavik.qqwpaos.nnhdjks.qrscan.MediaCleanActivity
import com.velvavik.qqwpaos.nnhdjks.qrscan.QrScanActivity
import com.velvavik.qqwpaos.nnhdjks.qrscan.TransferSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built once per test instance; JUnit creates a new instance for every test, so no state
     * carries over between tests.
     */
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = screen.get()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs the fragment transactions and other posted work that the click queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun textColor(id: Int) = activity.findViewById<TextView>(id).currentTextColor

    /**
     * Compares the resource id the drawable was created from, rather than the drawable objects
     * themselves.
     */
    private fun iconId(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun opensOnTabOneSwitchesToTabTwoAndExitsOnBackTwiceWithinTwoSeconds() {
        // Tab one starts selected: its text uses the same color id that tab two gets once
        // selected, while the unselected tab uses another id.
        assertEquals(activity.getColor(0x7f060031), textColor(R.id.tv_one))
        assertEquals(0x7f0d0072, iconId(R.id.iv_one))

        click(R.id.ll_two)
        assertTrue(activity.supportFragmentManager.fragments.single { it.isVisible } is TabTwoFragment)
        assertTrue(activity.findViewById<View>(R.id.ll_two).isSelected)
        assertEquals(activity.getColor(0x7f060031), textColor(R.id.tv_two))
        assertEquals(0x7f0d0078, iconId(R.id.iv_two))
        assertEquals(activity.getColor(0x7f06003b), textColor(R.id.tv_one))
        assertEquals(0x7f0d0073, iconId(R.id.iv_one))

        // The first back shows the toast. After more than two seconds, the next back only toasts
        // again, and a third back at once finishes the activity without a third toast.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the activity reads the wall clock
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun recreationShowsOnlyTabOne() {
        click(R.id.ll_two)
        // `recreate` goes through a save and restore, and the test expects tab one again rather
        // than the tab two that was left selected.
        val again = screen.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.supportFragmentManager.fragments.single { it.isVisible } is TabOneFragment)
    }

    private fun opened(id: Int): Intent {
        click(id)
        // nextStartedActivity pops the queue, so each call sees the intent that its own click
        // started.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun tabEntriesOpenTheirScreens() {
        assertEquals(TransferSelectActivity::class.java.name, opened(R.id.tv_send).component!!.className)
        assertEquals(QrScanActivity::class.java.name, opened(R.id.tv_receive).component!!.className)
        click(R.id.ll_two)
        val media = opened(R.id.tv_media)
        assertEquals(MediaCleanActivity::class.java.name, media.component!!.className)
        // The media entry passes file_type 1 and an empty selectList; only the report entry sets
        // jubao_type, to 11.
        assertEquals(1, media.getIntExtra("file_type", 0))
        assertEquals(emptyList<Any>(), media.getSerializableExtra("selectList"))
        click(R.id.ll_four)
        val feedback = opened(R.id.tv_feedback)
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        assertFalse(feedback.hasExtra("jubao_type"))
        assertEquals(11, opened(R.id.tv_report).getIntExtra("jubao_type", 0))
    }
}
