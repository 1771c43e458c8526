/*
 * Drives the incoming-call reminder from MainActivity under Robolectric. Each test instance builds
 * the main screen and clicks ll_three to open the reminder page before any test runs. pick starts
 * a picker for result, builds it from the started intent, taps one row and feeds its result back
 * with receiveResult; enter types into the SelectDialog and confirms. The last test starts
 * TimerService by hand, advances the looper clock past the chosen delay and checks the call screen
 * it opens.
 */
package com.velvavik.qqwpaos.reminder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.dh.synchronization.app.R
import core.feature.call.incoming.IncomingCallActivity
import core.feature.call.incoming.SelectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val looper = shadowOf(Looper.getMainLooper())

    init {
        // Runs after main and looper are set, because initializers and init blocks run in
        // declaration order; placed above them, click would meet null fields.
        click(R.id.ll_three)
    }

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        // Idling after each click runs the work the click posts.
        looper.idle()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    // Opens a picker from the fragment, taps its row and hands the result back to the fragment.
    private fun <T : Activity> pick(rowId: Int, cls: Class<T>, list: Int, position: Int): Intent {
        click(rowId)
        // Takes the for-result start off the shadow's queue; its intent is what receiveResult
        // matches.
        val started = shadowOf(main).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(cls, started).setup().get()
        picker.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        assertTrue(picker.isFinishing)
        shadowOf(main).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return started
    }

    @Test
    fun pickedTimeAndStyleReachTheirLabels() {
        // Row 1 gives time 5 and the label 10s后. The extra is read from the intent pick returns,
        // which is the one that started the picker.
        assertEquals(5, pick(R.id.rl_select_time, TimeSelectActivity::class.java, R.id.rcv_time_item, 1).getIntExtra("time", 0))
        assertEquals("10s后", text(R.id.tv_time))
        assertEquals(1, pick(R.id.rl_select_style, StyleSelectActivity::class.java, R.id.rcv_style_item, 1).getIntExtra("style", 0))
        assertEquals("来电样式2", text(R.id.tv_style))
    }

    private fun enter(rowId: Int, typed: String) {
        click(rowId)
        val dialog = ShadowDialog.getLatestDialog() as SelectDialog
        dialog.input.setText(typed)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        looper.idle()
    }

    @Test
    fun typedNameAndNumberReachTheirLabelsAndEmptyChangesNothing() {
        enter(R.id.rl_select_people, "李四")
        enter(R.id.rl_select_number, "10086")
        // Confirming an empty input leaves the earlier name and number in place.
        enter(R.id.rl_select_people, "")
        enter(R.id.rl_select_number, "")
        assertEquals("李四", text(R.id.tv_people))
        assertEquals("10086", text(R.id.tv_number))
    }

    @Test
    fun startRingsAfterTheDelayAndHangUpStopsIt() {
        pick(R.id.rl_select_time, TimeSelectActivity::class.java, R.id.rcv_time_item, 1)
        pick(R.id.rl_select_style, StyleSelectActivity::class.java, R.id.rcv_style_item, 1)
        main.findViewById<CheckBox>(R.id.cb_ring).isChecked = true
        // Ring on, vibration off.
        main.findViewById<CheckBox>(R.id.cb_shock).isChecked = false
        // The phone's default ringtone and a ring volume above 0.
        val context = RuntimeEnvironment.getApplication()
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_RINGTONE_URI), ShadowMediaPlayer.MediaInfo())
        context.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 5, 0)
        val app = shadowOf(context)
        // Cleared so that the next started activity read later is the call screen.
        app.clearNextStartedActivities()
        click(R.id.tv_ml_click)

        val serviceIntent = app.nextStartedService
        assertEquals(TimerService::class.java.name, serviceIntent.component!!.className)
        // Built by hand from the captured intent; startCommand passes flags 0 and start id 1.
        val service = Robolectric.buildService(TimerService::class.java, serviceIntent).create().startCommand(0, 1).get()
        assertFalse(shadowOf(service).isForegroundStopped)

        // The chosen delay is 10 s: at 9.9 s nothing has started, and at 10 s the call screen has
        // started and the service has left the foreground.
        looper.idleFor(Duration.ofMillis(9900))
        assertNull(app.nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        val call = app.nextStartedActivity
        assertTrue(shadowOf(service).isForegroundStopped)

        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, call).setup().get()
        // No name or number was entered in this test, so these are the values shown without one.
        assertEquals("张三", screen.findViewById<TextView>(R.id.tv_call_name).text.toString())
        assertEquals("13800000000", screen.findViewById<TextView>(R.id.tv_call_number).text.toString())
        // Style row 1 sets call_style_2 as the content background.
        assertEquals(R.drawable.call_style_2, shadowOf(screen.findViewById<View>(android.R.id.content).background).createdFromResId)
        assertTrue(screen.ringtone!!.isPlaying)
        assertFalse(shadowOf(screen.getSystemService(Vibrator::class.java)).isVibrating)
        screen.findViewById<View>(R.id.tv_hang_up).performClick()
        // Hanging up stops the ringtone and closes the screen.
        assertFalse(screen.ringtone!!.isPlaying)
        assertTrue(screen.isFinishing)
    }
}
