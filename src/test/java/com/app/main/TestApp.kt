/*
 * Clears shared state before super.onCreate, so App's own startup runs against an empty Koin
 * context and an empty bus registration.
 */
package com.app.main

import core.feature.call.incoming.CallStateHolder
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin

/** Robolectric makes a new App for every test in one JVM: the last test's Koin and bus entry go first. */
class TestApp : App() {
    override fun onCreate() {
        stopKoin()
        EventBus.getDefault().unregister(CallStateHolder)
        super.onCreate()
    }
}
