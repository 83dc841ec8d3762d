/*
 * Receives a broadcast and, ignoring both the context and the intent, has
 * NotificationBroadcastReceiver create the notification channel again.
 */
package com.evvelix.dogfacts.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evvelix.dogfacts.notification.NotificationBroadcastReceiver

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        NotificationBroadcastReceiver.createNotificationChannel()
    }
}
