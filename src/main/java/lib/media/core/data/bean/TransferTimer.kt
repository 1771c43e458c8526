/*
 * Estimates a transfer's duration at a fixed rate, measures the time since it began, and splits
 * seconds into hours, minutes and seconds.
 */
package lib.media.core.data.bean

import android.os.SystemClock
import app.transfer.core.data.model.TimeParts

object TransferTimer {

    /** The rate the countdown assumes: 2 MB a second. */
    private const val BYTES_PER_SECOND = 2L * 1024 * 1024
    private var start = 0L

    /** Seconds that [bytes] take at the fixed rate; the transfer's time starts now. */
    fun countdownFrom(bytes: Long): Int {
        start = SystemClock.elapsedRealtime()
        // Rounds up, so 5 MB gives (5 + 2 − 1) / 2 = 3 s and 0 bytes gives 0.
        return ((bytes + BYTES_PER_SECOND - 1) / BYTES_PER_SECOND).toInt()
    }

    /** Seconds since the last countdownFrom. */
    fun elapsed(): Long = (SystemClock.elapsedRealtime() - start) / 1000

    /**
     * For example, 3725 splits into 1 h, 2 min and 5 s.
     */
    fun split(seconds: Int) = TimeParts(seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
