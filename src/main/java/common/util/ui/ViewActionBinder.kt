/*
 * Adapts a no-argument callback to a View's click listener, ignoring the clicked view.
 */
package common.util.ui

import android.view.View

object ViewActionBinder {

    fun interface OnViewClick {
        fun onClick()
    }

    fun bindClick(view: View, click: OnViewClick) {
        view.setOnClickListener { click.onClick() }
    }
}
