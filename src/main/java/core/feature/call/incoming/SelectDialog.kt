/*
 * Builds a single-field text dialog. Confirm passes non-empty text to the listener from
 * setOnConfirmListener, if one is set, and both buttons dismiss the dialog.
 */
package core.feature.call.incoming

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText

/**
 * Asks for the caller's name (type 0) or number (type 1); an empty entry is not passed on.
 */
class SelectDialog(activity: Activity, type: Int) : AlertDialog(activity) {
    val input = EditText(activity)
    private var listener: ((String) -> Unit)? = null

    init {
        setTitle(if (type == 0) "来电人姓名" else "来电号码")
        // Only type 1 gets phone input; any type other than 0 still gets the number title.
        if (type == 1) input.inputType = InputType.TYPE_CLASS_PHONE
        setView(input)
        setButton(BUTTON_POSITIVE, "确定") { _, _ ->
            val text = input.text.toString()
            if (text.isNotEmpty()) listener?.invoke(text)
        }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
    }

    fun setOnConfirmListener(listener: (String) -> Unit) {
        this.listener = listener
    }
}
