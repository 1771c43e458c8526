/*
 * Lets the user set up a call reminder: a delay, a style, a people and a number text, and ring and
 * shock check boxes. Delay and style come back from two picker activities through
 * onActivityResult, while people and number come from SelectDialog callbacks. Tapping tv_ml_click
 * posts IdleEvent, sets result code 9999, stores the delay in CallStateHolder and calls
 * submitReminder. submitReminder then posts an update or save event, chosen by CallStateHolder's
 * current page. The fragment listens on the default EventBus from initViews until onDestroyView,
 * and it answers ReminderEvent with SyncEvent.
 */
package com.velvavik.qqwpaos.reminder

import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.caller.app.base.BaseFragment
import com.dh.synchronization.main.R
import core.common.ktx.runIfActivity
import core.common.ktx.runWithActivity
import app.common.util.LayoutHelper2
import core.feature.call.incoming.CallEvent.IdleEvent
import core.feature.call.incoming.CallEvent.ReminderEvent
import core.feature.call.incoming.CallEvent.ReminderSaveEvent
import core.feature.call.incoming.CallEvent.ReminderUpdateEvent
import core.feature.call.incoming.CallEvent.SubmitEvent
import core.feature.call.incoming.CallEvent.SyncEvent
import core.feature.call.incoming.CallEvent.WaitingEvent
import core.feature.call.incoming.CallStateHolder
import core.feature.call.incoming.SelectDialog
import common.util.ui.StatusBarHelper
import core.utils.helper.PrefsHelper
import common.util.ui.ViewActionBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReminderFragment : BaseFragment() {

    override fun initData() = Unit
    override fun getLayoutId(): Int {
        // layout resource of this screen
        return 2131492934
    }

    override fun initViews() {
        // The flag is set true on every view setup, so the onResume that follows runs the
        // LayoutHelper2 setup once and clears it. Later resumes skip that setup until initViews
        // runs again.
        PrefsHelper.put("isFirst4", true)
        StatusBarHelper.setLightStatusBar(requireActivity(), false)

        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so a recreated view needs the earlier registration removed.
        EventBus.getDefault().register(this)

        // If CallStateHolder holds a pending time, the held state is cleared here: the page goes
        // back to IdleEvent, the time is set to 0 and the holder is disabled.
        if (CallStateHolder.hasPendingTime()) {
            CallStateHolder.showPage(IdleEvent)
            CallStateHolder.setTime(0)
            CallStateHolder.setEnabled(false)
        }

        ViewActionBinder.bindClick(requireView().findViewById(R.id.rl_select_time)) {
            requireActivity().runWithActivity {
                val intent = Intent(requireContext(), TimeSelectActivity::class.java)
                intent.putExtra("time", requireView().findViewById<TextView>(R.id.tv_time).text.subSequence(0, requireView().findViewById<TextView>(R.id.tv_time).text.length - 2).toString().toInt())
                // Both pickers use request code 101, so onActivityResult tells their replies apart
                // by result code alone: 102 for time and 103 for style.
                startActivityForResult(intent, 101)
            }
        }
        ViewActionBinder.bindClick(requireView().findViewById(R.id.rl_select_style)) {
            requireActivity().runWithActivity {
                val intent = Intent(requireContext(), StyleSelectActivity::class.java)
                // Only the last character of the style label is parsed, so this expects a
                // one-digit style. For example, a label ending in 3 sends 3.
                intent.putExtra("style", requireView().findViewById<TextView>(R.id.tv_style).text.subSequence(requireView().findViewById<TextView>(R.id.tv_style).text.length - 1, requireView().findViewById<TextView>(R.id.tv_style).text.length).toString().toInt())
                startActivityForResult(intent, 101)
            }
        }

        ViewActionBinder.bindClick(requireView().findViewById(R.id.rl_select_people)) {
            requireActivity().runWithActivity {
                SelectDialog(requireActivity(), 0).apply {
                    // The confirmed text from the dialog is written into tv_people, which
                    // submitReminder later reads back as the people value.
                    setOnConfirmListener {
                        requireActivity().runWithActivity {
                            requireView().findViewById<TextView>(R.id.tv_people).text = it
                        }
                    }
                }.show()
            }
        }

        ViewActionBinder.bindClick(requireView().findViewById(R.id.rl_select_number)) {
            requireActivity().runWithActivity {
                SelectDialog(requireActivity(), 1).apply {
                    setOnConfirmListener {
                        requireActivity().runWithActivity {
                            requireView().findViewById<TextView>(R.id.tv_number).text = it
                        }
                    }
                }.show()
            }
        }

        ViewActionBinder.bindClick(requireView().findViewById(R.id.tv_ml_click)) {
            requireActivity().runIfActivity {
                resetSettings()
                // This stores the delay last picked, or 5 if none was picked, after resetSettings
                // has posted IdleEvent.
                CallStateHolder.setTime(time!!)
                submitReminder()
            }
        }
    }

    /**
     * These fields mirror the numbers shown in tv_time and tv_style. They start at 5 and 1 and
     * change only when a picker returns a result.
     */
    var time: Int? = 5
    var style: Int? = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            101 -> {
                when (resultCode) {
                    102 -> {
                        // If the Intent lacks the extra, the time becomes 0 and the label shows 0.
                        time = data?.getIntExtra("selectTime", 0)
                        requireView().findViewById<TextView>(R.id.tv_time).text = "${time}s后"
                    }

                    103 -> {
                        style = data?.getIntExtra("selectStyle", 0)
                        requireView().findViewById<TextView>(R.id.tv_style).text = "来电样式$style"
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: ReminderEvent) {
        // Every ReminderEvent received on the main thread is answered with a SyncEvent on the same
        // bus.
        EventBus.getDefault().post(SyncEvent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: SubmitEvent) {
    }

    override fun onResume() {
        super.onResume()
        if (PrefsHelper.getBoolean("isFirst4")) {
            PrefsHelper.put("isFirst4", false)
            LayoutHelper2.initViewGroup(requireActivity(), requireView().findViewById(R.id.fl_n_a), 1)
        }
    }

    fun resetSettings() {
        EventBus.getDefault().post(IdleEvent)
        // Posting here on the main thread runs the MAIN-mode IdleEvent handlers at once, before
        // the result code is set.
        CallStateHolder.setResultCode(9999)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: IdleEvent) {
    }

    fun submitReminder() {
        // The delay source depends on the page. SubmitEvent takes the page's delay and posts an
        // update. WaitingEvent takes the page's time. SyncEvent and IdleEvent take
        // CallStateHolder's time value. All three of those post a save. For any other page type,
        // nothing is posted.
        when (val page = CallStateHolder.currentPage()) {
            is SubmitEvent -> EventBus.getDefault().post(
                ReminderUpdateEvent(
                    page.getDelay(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
            is SyncEvent -> EventBus.getDefault().post(
                ReminderSaveEvent(
                    CallStateHolder.getTimeValue(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
            is WaitingEvent -> EventBus.getDefault().post(
                ReminderSaveEvent(
                    page.getTime(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
            is IdleEvent -> EventBus.getDefault().post(
                ReminderSaveEvent(
                    CallStateHolder.getTimeValue(),
                    requireView().findViewById<TextView>(R.id.tv_people).text.toString(),
                    requireView().findViewById<TextView>(R.id.tv_number).text.toString(),
                    requireView().findViewById<CheckBox>(R.id.cb_ring).isChecked,
                    requireView().findViewById<CheckBox>(R.id.cb_shock).isChecked,
                    style!!
                )
            )
        }
    }
}
