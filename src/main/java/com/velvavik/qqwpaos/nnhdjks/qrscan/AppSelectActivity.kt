/*
 * A PickerActivity whose load lists the non-system installed apps and whose confirm posts
 * SelectionEvent 4 carrying the chosen apps.
 */
package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.pm.ApplicationInfo
import app.transfer.core.data.model.AppItem
import app.transfer.core.data.model.SelectionEvent
import java.io.File

/** The installed apps that are not system apps. */
class AppSelectActivity : PickerActivity<AppItem>("应用", { it.name }) {

    // flags and FLAG_SYSTEM is evaluated before == 0, since the infix and binds tighter than
    // equality.
    override fun load() = packageManager.getInstalledApplications(0)
        .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        .map { AppItem(it.loadLabel(packageManager).toString(), it.packageName, it.sourceDir, File(it.sourceDir).length()) }

    override fun event(list: MutableList<AppItem>) = SelectionEvent(4, apps = list)
}
