/*
 * Holds the messages and screen states of the call reminder. CallStateHolder stores one as the
 * current page and answers save and update events by scheduling the call. Object cases are shared
 * singletons; the others carry a delay, a wait time or full call settings.
 */
package core.feature.call.incoming

sealed class CallEvent {
    object IdleEvent : CallEvent()
    object SyncEvent : CallEvent()
    class ReminderEvent : CallEvent()

    class SubmitEvent(private val delay: Int) : CallEvent() {
        fun getDelay() = delay
    }

    class WaitingEvent(private val time: Int) : CallEvent() {
        fun getTime() = time
    }

    open class ReminderSaveEvent(
        val time: Int, val name: String, val number: String,
        val ring: Boolean, val shock: Boolean, val style: Int
    ) : CallEvent()

    class ReminderUpdateEvent(time: Int, name: String, number: String, ring: Boolean, shock: Boolean, style: Int) :
        ReminderSaveEvent(time, name, number, ring, shock, style)
}
