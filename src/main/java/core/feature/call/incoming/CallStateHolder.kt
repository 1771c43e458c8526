/*
 * Keeps the reminder screen's current page and settings in process-wide fields, and turns a saved
 * or updated reminder into a scheduled fake call. Its @Subscribe methods run only while the object
 * is registered with EventBus. `onReminder` shows a waiting page and starts TimerService in the
 * foreground. After the delay, a main-thread task opens IncomingCallActivity with the call's
 * extras, posts ReminderEvent, resets the page to idle and posts CallArrivedEvent.
 */
package core.feature.call.incoming

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.app.main.App
import com.velvavik.qqwpaos.reminder.TimerService
import common.model.core.bean.CallArrivedEvent
import core.feature.call.incoming.CallEvent.IdleEvent
import core.feature.call.incoming.CallEvent.ReminderEvent
import core.feature.call.incoming.CallEvent.ReminderSaveEvent
import core.feature.call.incoming.CallEvent.WaitingEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The reminder's state, and the scheduler of the fake incoming call.
 */
object CallStateHolder {
    // Any, not CallEvent: ReminderFragment's `when` on it has no else branch, which a sealed type would need.
    private var page: Any = IdleEvent
    private var time = 0
    private var enabled = false
    private var resultCode = 0

    fun currentPage() = page
    fun showPage(event: CallEvent) {
        page = event
    }

    /**
     * Any positive count of seconds is pending; zero, the start value, and negative values are
     * not.
     */
    fun hasPendingTime() = time > 0
    fun getTimeValue() = time
    fun setTime(seconds: Int) {
        time = seconds
    }

    fun setEnabled(on: Boolean) {
        enabled = on
    }

    fun setResultCode(code: Int) {
        resultCode = code
    }

    @Subscribe
    fun onIdle(event: IdleEvent) = showPage(event)

    // ReminderUpdateEvent is a ReminderSaveEvent too.
    @Subscribe
    fun onReminder(event: ReminderSaveEvent) {
        showPage(WaitingEvent(event.time))
        val app = App.instance
        ContextCompat.startForegroundService(app, Intent(app, TimerService::class.java))
        // The main looper runs the call on the UI thread after `event.time` seconds, so 30 gives
        // 30000 ms. Each save posts its own task, and no handle is kept to cancel it.
        Handler(Looper.getMainLooper()).postDelayed({
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            app.startActivity(
                Intent(app, IncomingCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("name", event.name).putExtra("number", event.number)
                    .putExtra("style", event.style).putExtra("ring", event.ring).putExtra("shock", event.shock)
            )
            EventBus.getDefault().post(ReminderEvent())
            showPage(IdleEvent)
            EventBus.getDefault().post(CallArrivedEvent())
        }, event.time * 1000L)
    }
}
