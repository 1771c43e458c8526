/*
 * Guards UI work against a finishing activity; `runIfActivity` is the same guard under a second
 * name.
 */
package core.common.ktx

import android.app.Activity

// Runs the block unless the activity is finishing.
fun Activity.runWithActivity(block: () -> Unit) {
    if (!isFinishing) block()
}

fun Activity.runIfActivity(block: () -> Unit) = runWithActivity(block)
