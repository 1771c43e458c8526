/*
 * Holds an hours, minutes and seconds split with value equality and a readable toString; no range
 * is enforced, so minutes or seconds of 60 or more are stored as given.
 */
package app.transfer.core.data.model

class TimeParts(
    val hours: Int,
    val minutes: Int,
    val seconds: Int
) {
    /**
     * Compares raw fields without normalizing, so 0h 60m 0s is not equal to 1h 0m 0s.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeParts) return false

        if (hours != other.hours) return false
        if (minutes != other.minutes) return false
        if (seconds != other.seconds) return false

        return true
    }

    /**
     * Uses the same fields as equals. For example, (1, 2, 3) gives (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = hours
        result = 31 * result + minutes
        result = 31 * result + seconds
        return result
    }

    /**
     * Example: (1, 2, 3) prints TimeParts(hours=1, minutes=2, seconds=3).
     */
    override fun toString(): String {
        return "TimeParts(hours=$hours, minutes=$minutes, seconds=$seconds)"
    }

}
