/*
 * Posts a periodic fact notification driven by a self-rearming alarm: scheduleAlarm sets a
 * one-shot alarm whose broadcast reaches onReceive, which fetches a random fact and, once that
 * Single ends, calls scheduleAlarm again, so each delivery arms the next. Frequency and time are
 * read from SettingsStore at every step, and computeNextDate turns them into the next wall-clock
 * moment. Tapping the notification opens FactActivity with the fact and image URL as extras. When
 * notifications are set to never, neither onReceive nor scheduleAlarm sets a new alarm, so the
 * chain stops.
 */
package com.evvelix.dogfacts.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.util.Log
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.FactsApplication
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.repository.FactRepository
import com.evvelix.dogfacts.settings.SettingsModel.NotificationsSettings
import com.evvelix.dogfacts.settings.SettingsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.Date

class NotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        Log.d("NotificationBR", "onStartJob")

        // An alarm already set still fires after notifications are switched off, so the setting is
        // checked again on delivery.
        val notificationsSettings = SettingsStore.settingsModel.notificationsSettings
        // frequency 3: notifications turned off
        if (notificationsSettings.frequency != NotificationsSettings.FREQUENCY_NEVER) {
            showFactNotification(context)
        }
    }

    private fun showFactNotification(context: Context) {

        // The next alarm is set whether the fetch completes or fails; errors reach the empty handler.
        FactRepository.fetchRandomFact()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { scheduleAlarm() }
                .subscribe(
                        {
                            Analytics.instance.notificationFactShown()

                            // NEW_TASK is needed to start an activity from a receiver's context;
                            // CLEAR_TASK leaves the fact screen as the only activity in that task.
                            val factIntent = Intent(context, FactActivity::class.java)
                            factIntent.putExtra("EXTRA_FACT", it.fact)
                            factIntent.putExtra("EXTRA_IMAGE_URL", it.imageUrl)
                            factIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            // FLAG_CANCEL_CURRENT with the fixed request code 1 replaces any
                            // earlier PendingIntent, so a tap carries this fact's extras and not
                            // an older one's.
                            val contentIntent = PendingIntent.getActivity(context, 1, factIntent, PendingIntent.FLAG_CANCEL_CURRENT)

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // On API 26 and later the channel must exist before posting;
                                // creating it again with the same id does not make a second
                                // channel.
                                createNotificationChannel()
                            }
                            // The channel id "Fact" has to match the id used in
                            // createNotificationChannel, or the notification is not shown on API
                            // 26 and later.
                            val notificationBuilder = NotificationCompat.Builder(context, "Fact")
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .setContentTitle(context.getString(R.string.facts_card_title))
                                    .setContentText(it.fact)
                                    .setStyle(NotificationCompat.BigTextStyle().bigText(it.fact))
                                    .setContentIntent(contentIntent)
                                    .setAutoCancel(true)
                                    .setNumber(0)

                            val notificationManager = NotificationManagerCompat.from(context)
                            // The fixed id 1001 makes each new fact replace the previous
                            // notification instead of stacking.
                            notificationManager.notify(1001, notificationBuilder.build())
                        },
                        { }
                )
    }

    companion object {

        /**
         * Takes the application context instead of a caller's, so it can be called without one;
         * low importance makes the channel post without sound.
         */
        fun createNotificationChannel() {
            val context = FactsApplication.context

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val name = context.getString(R.string.notification_category_name)
                val description = context.getString(R.string.notification_category_description)
                val importance = NotificationManager.IMPORTANCE_LOW
                val notificationChannel = NotificationChannel("Fact", name, importance)
                notificationChannel.description = description
                notificationChannel.setShowBadge(true)
                notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        fun scheduleAlarm() {
            Log.d("NotificationBR", "scheduleNext")
            val notificationsSettings = SettingsStore.settingsModel.notificationsSettings

            // frequency 3: notifications turned off
            if(notificationsSettings.frequency != NotificationsSettings.FREQUENCY_NEVER) {
                val nextDate = computeNextDate(notificationsSettings)
                Log.d("NotificationBR", "scheduleNext nextDate: $nextDate")

                val context = FactsApplication.context
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val alarmIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                // Request code 1001 with an identical intent yields the same PendingIntent each
                // time, and AlarmManager.set replaces any alarm already set for it, so at most one
                // such alarm is pending.
                val alarmPendingIntent = PendingIntent.getBroadcast(context, 1001, alarmIntent, 0)
                // RTC counts wall-clock time and does not wake the device; a sleeping device gets
                // the broadcast when it next wakes.
                alarmManager.set(AlarmManager.RTC, nextDate.time, alarmPendingIntent)
            }
        }

        /**
         * Starts from now, moves to Thursday of the current week unless daily, sets the hour with
         * zeroed minutes and seconds, then steps one day or one week forward if that moment has
         * passed. Example: weekly, afternoon, now Friday 10:00 gives Thursday 14:00 of this week,
         * already past, so next Thursday 14:00. Daily, morning, now 15:30 gives today 09:00, past,
         * so tomorrow 09:00.
         */
        internal fun computeNextDate(notificationsSettings: NotificationsSettings): Date {
            val calendar = Calendar.getInstance()

            // frequency 1: daily, otherwise weekly on Thursday
            if (notificationsSettings.frequency != NotificationsSettings.FREQUENCY_DAILY) {
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
            }

            val checkedTimeId = notificationsSettings.time
            // Any time value other than morning or afternoon, unknown ones included, falls to
            // 18:00.
            val hour = when (checkedTimeId) {
                NotificationsSettings.TIME_MORNING -> 9
                NotificationsSettings.TIME_AFTERNOON -> 14
                else -> 18
            }

            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)

            val calendarTime = calendar.timeInMillis
            val currentCalendarTime = Calendar.getInstance().timeInMillis

            // One step forward is enough: the candidate lies less than a day back when daily and
            // less than a week back when weekly. A moment equal to now is kept as is.
            if (calendarTime < currentCalendarTime) {
                if (notificationsSettings.frequency == NotificationsSettings.FREQUENCY_DAILY) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                } else {
                    calendar.add(Calendar.DAY_OF_MONTH, 7)
                }
            }
            return calendar.time
        }
    }
}
