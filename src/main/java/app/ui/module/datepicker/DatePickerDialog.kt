/*
 * Shows a date-picking dialog seeded with a year, a 1-based month and a day. The picker's change
 * listener keeps those three fields current, and the confirm button passes them to the registered
 * callback before dismissing. Cancel dismisses without calling back, and setOnConfirm must run
 * before confirm is tapped for the date to be delivered.
 */
package app.ui.module.datepicker

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.dh.synchronization.mltbzs.R
import com.velvavik.qqwpaos.fyruais.DatePickerView

import java.util.Calendar

import app.base.dialog.ContactItem
import app.common.util.LayoutHelper2
import common.util.ui.ViewActionBinder

class DatePickerDialog(private var mContext: Context, private var getYear: Int, private var getMonth: Int, private var getDay: Int) : ContactItem(mContext) {
    private var confirmCallback: ConfirmCallback? = null

    interface ConfirmCallback {
        fun onConfirm(year: Int, month: Int, day: Int)
    }

    fun setOnConfirm(onClickListener: ConfirmCallback) {
        confirmCallback = onClickListener
    }

    override fun getLayoutId(): Int {
        return 2131492931
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun setupViews() {
        // The cast throws ClassCastException unless the dialog was built with an Activity context.
        val rootView = mContext as Activity
        val flContainer = findViewById<FrameLayout>(R.id.fl_container)
        LayoutHelper2.initViewGroup(rootView, flContainer, 1)

        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, so a stored month of 3 becomes MONTH 2, which is March.
        calendar[getYear, getMonth - 1] = getDay
        findViewById<DatePickerView>(R.id.select_year_month_day).setSelectedDate(calendar)

        findViewById<DatePickerView>(R.id.select_year_month_day).setOnDateChangedListener { v ->
            val dateTime = v.toCalendar()
            getYear = dateTime[Calendar.YEAR]
            // Converts back to 1-based months so onConfirm uses the constructor's convention;
            // MONTH 0 (January) becomes 1.
            getMonth = dateTime[Calendar.MONTH] + 1
            getDay = dateTime[Calendar.DATE]
        }
        ViewActionBinder.bindClick(findViewById<TextView>(R.id.tv_cancel), { dismiss() })
        ViewActionBinder.bindClick(findViewById<TextView>(R.id.tv_sure), {
            // With no callback set, confirm only closes the dialog.
            if (confirmCallback != null) {
                confirmCallback!!.onConfirm(getYear, getMonth, getDay)
            }
            dismiss()
        })
    }


    override fun getDimAmount(): Float {
        return 0.8f
    }
}
