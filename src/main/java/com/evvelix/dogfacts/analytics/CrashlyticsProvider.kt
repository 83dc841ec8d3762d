/*
 * Passes screen views and events to the Crashlytics library. A screen view builds an object from
 * "Screen" and the name. An event builds an object from its name, adds each parameter pair, then
 * is handed to b.c().a.
 */
package com.evvelix.dogfacts.analytics

import com.crashlytics.android.a.b
import com.crashlytics.android.a.m
import com.crashlytics.android.a.n

internal class CrashlyticsProvider : AnalyticsProvider() {
    override fun trackScreen(screenName: String) {
        m().b("Screen")
                .a(screenName)
                .let { b.c().a(it) }
    }

    override fun trackEvent(eventName: String, parameters: Map<String, String>) {
        val event = n(eventName)
        parameters.keys.forEach {
            event.a(it, parameters[it])
        }
        b.c().a(event)
    }
}
