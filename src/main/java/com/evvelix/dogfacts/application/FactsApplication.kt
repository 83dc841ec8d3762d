/*
 * Sets up app-wide state when the process starts. It stores the application context for code that
 * has no Context of its own, starts Fabric with Crashlytics, initializes Amplitude with foreground
 * tracking, and creates the notification channel.
 */
package com.evvelix.dogfacts.application

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.amplitude.api.Amplitude
import com.crashlytics.android.Crashlytics
import com.evvelix.dogfacts.notification.NotificationBroadcastReceiver
import io.fabric.sdk.android.Fabric

class FactsApplication : Application() {

    companion object {
        /**
         * Application context, so it cannot leak an Activity. Reading it before onCreate sets it
         * throws UninitializedPropertyAccessException.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so the setup steps below and any later static users can already rely on
        // it.
        context = applicationContext

        Fabric.with(this, Crashlytics())

        Amplitude.getInstance().initialize(this, "YOUR_AMPLITUDE_API_KEY")
                .enableForegroundTracking(this)

        NotificationBroadcastReceiver.createNotificationChannel()
    }
}
