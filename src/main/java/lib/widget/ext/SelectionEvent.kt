/*
 * Applies a given colour to a TextView's text through one stateless helper object.
 */
package lib.widget.ext

import android.widget.TextView

object SelectionEvent {

    // Sets the text colour of a feedback-type option.
    fun getLayoutId(view: TextView, color: Int) = view.setTextColor(color)
}
