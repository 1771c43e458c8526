/*
 * Wraps one DatePicker as its only child; Calendar and DatePicker both count months from zero, so
 * dates pass between them without an offset.
 */
package com.velvavik.qqwpaos.fyruais

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import android.widget.FrameLayout
import java.util.Calendar

/** Year-month-day picker of the date dialog: a DatePicker that reports its date as a Calendar. */
class DatePickerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val picker = DatePicker(context).also { addView(it) }

    fun setSelectedDate(calendar: Calendar) {
        picker.updateDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
    }

    fun setOnDateChangedListener(listener: (DatePickerView) -> Unit) {
        // init keeps the shown date and attaches the listener, which hands back this view so the
        // caller can read toCalendar.
        picker.init(picker.year, picker.month, picker.dayOfMonth) { _, _, _, _ -> listener(this) }
    }

    fun toCalendar(): Calendar = Calendar.getInstance().apply { set(picker.year, picker.month, picker.dayOfMonth) }
}
