/*
 * Plays the fake call that the scheduler opens. It reads style, name, number, ring and shock from
 * the intent and paints the style's background. When asked, it also starts the default ringtone
 * and a repeating vibration. Answer stops both and keeps the screen; hang up stops both and closes
 * it.
 */
package core.feature.call.incoming

import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dh.synchronization.app.R

/**
 * The fake incoming call: name and number on the chosen style's background, ringing and/or vibrating.
 */
class IncomingCallActivity : AppCompatActivity() {
    /**
     * Stays null unless the intent asked for ring, which is why stopAlerts uses `?.` calls.
     */
    var ringtone: Ringtone? = null
    var vibrator: Vibrator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incoming_call)
        // A missing style extra falls back to 1, which draws STYLES[0].
        findViewById<View>(android.R.id.content).setBackgroundResource(STYLES[intent.getIntExtra("style", 1) - 1])
        findViewById<TextView>(R.id.tv_call_name).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_call_number).text = intent.getStringExtra("number")
        if (intent.getBooleanExtra("ring", false)) {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            ringtone?.play()
        }
        if (intent.getBooleanExtra("shock", false)) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            @Suppress("DEPRECATION")
            vibrator?.vibrate(longArrayOf(0, 800, 800), 0)
        }
        findViewById<View>(R.id.tv_answer).setOnClickListener { stopAlerts() }
        findViewById<View>(R.id.tv_hang_up).setOnClickListener {
            stopAlerts()
            finish()
        }
    }

    private fun stopAlerts() {
        ringtone?.stop()
        vibrator?.cancel()
    }

    companion object {
        // Style n (1-based) is drawn with STYLES[n - 1]: the picker's icon and the call's background.
        val STYLES = intArrayOf(R.drawable.call_style_1, R.drawable.call_style_2, R.drawable.call_style_3)
    }
}
