/*
 * On API 26 and above, each start command creates a high-importance channel and runs the service
 * in the foreground with an empty notification. It returns START_NOT_STICKY, so the system does
 * not recreate the service after killing it. The CallArrivedEvent handler runs on the main thread
 * and calls stopService.
 */
package com.velvavik.qqwpaos.reminder

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import common.model.core.bean.CallArrivedEvent

/**
 * Foreground service that stays up until a CallArrivedEvent arrives on the default EventBus.
 */
class TimerService : Service() {
    val eventBus: EventBus = EventBus.getDefault()
    override fun onCreate() {
        super.onCreate()
        // Registration here is paired with unregistration in onDestroy, so the bus delivers events
        // only while the service exists.
        eventBus!!.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus!!.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CallArrivedEvent) {
        stopService()
    }

    /**
     * On API 26 and above this first drops foreground state and its notification; then the
     * service stops.
     */
    private fun stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is the current time in milliseconds modulo 10000, which lies in 0..9999. For
            // example, 1234567 ms gives 4567, so each start can post under a different id.
            val NOTIFICATION_ID = (System.currentTimeMillis() % 10000).toInt()
            val NOTIFICATION_CHANNEL_ID = "Notifa"
            val name = "timer_news"
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                name,
                NotificationManager.IMPORTANCE_HIGH
            )
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists does not fail, so repeated start commands
            // can safely run this again.
            manager.createNotificationChannel(channel)
            val notification: Notification = NotificationCompat.Builder(application, NOTIFICATION_CHANNEL_ID).build()
            startForeground(NOTIFICATION_ID, notification)
        }
        return START_NOT_STICKY
    }
}
