package com.velvavik.qqwpaos.nnhdjks.qrscan

import android.content.pm.ApplicationInfo
import app.transfer.core.data.model.Disposable
import app.transfer.core.data.model.SelectionEvent
import java.io.File

/** The installed apps that are not system apps. */
class AppSelectActivity : PickerActivity<Disposable>("应用", { it.name }) {

    override fun load() = packageManager.getInstalledApplications(0)
        .filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        .map { Disposable(it.loadLabel(packageManager).toString(), it.packageName, it.sourceDir, File(it.sourceDir).length()) }

    override fun event(list: MutableList<Disposable>) = SelectionEvent(4, apps = list)
}
