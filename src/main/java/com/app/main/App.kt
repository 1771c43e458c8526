/*
 * Process entry point: stores itself in instance, starts Koin with appModule plus a module built
 * from ModuleDefinition2, then registers CallStateHolder with the default EventBus.
 */
package com.app.main

import android.app.Application
import app.di.module.ModuleDefinition2
import app.di.module.appModule
import core.feature.call.incoming.CallStateHolder
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so code started inside startKoin can already read App.instance.
        instance = this
        startKoin {
            androidContext(this@App)
            modules(appModule, module(moduleDeclaration = ModuleDefinition2))
        }
        // Schedules the fake incoming call when the reminder tab posts its settings.
        EventBus.getDefault().register(CallStateHolder)
    }

    companion object {
        lateinit var instance: App
    }
}
