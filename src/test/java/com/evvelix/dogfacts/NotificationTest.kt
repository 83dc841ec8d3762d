/*
 * Robolectric tests of NotificationBroadcastReceiver. An alarm broadcast fetches a fact from the
 * test server and posts it on the "Fact" channel with a tap intent to FactActivity. It then
 * schedules the next alarm at computeNextDate's time, even when the fetch fails. A third test
 * checks computeNextDate's hour and weekday for each frequency and time choice.
 */
package com.evvelix.dogfacts

import android.app.NotificationManager
import android.content.Intent
import android.support.v4.app.NotificationCompat
import com.evvelix.catfacts.R as AppR
import com.evvelix.dogfacts.notification.NotificationBroadcastReceiver
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.settings.SettingsModel.NotificationsSettings
import com.evvelix.dogfacts.settings.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun fireAlarm(frequency: Int, time: Int) {
        // Writes the choices into the settings the receiver reads, then sends the broadcast the
        // receiver would get from the alarm.
        SettingsStore.settingsModel.notificationsSettings.apply { this.frequency = frequency; this.time = time }
        app.sendBroadcast(Intent(app, NotificationBroadcastReceiver::class.java))
    }

    @Test
    fun theAlarmPostsAFactNotificationAndSetsTheNextAlarm() {
        TestServer.reset()
        System.setProperty("test.fact", "Cats have a keen sense of smell.")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fireAlarm(1, 2)
        // Both the post and the new alarm follow an off-thread fetch, so the wait covers both.
        waitFor { notifications.allNotifications.isNotEmpty() && alarms().peekNextScheduledAlarm() != null }

        val notification = notifications.allNotifications.single()
        assertEquals("Fact", notification.channelId)
        assertEquals(AppR.drawable.ic_notification, notification.smallIcon.resId)
        assertEquals(app.getString(AppR.string.facts_card_title), notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Cats have a keen sense of smell.", notification.extras.getString(NotificationCompat.EXTRA_TEXT))
        // The content intent's saved intent carries the fact and the image URL the server
        // returned, so FactActivity can show them without fetching.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(FactActivity::class.java.name, tap.component!!.className)
        assertEquals("Cats have a keen sense of smell.", tap.getStringExtra(FactActivity.EXTRA_FACT))
        assertEquals(TestServer.url + "cat.png", tap.getStringExtra(FactActivity.EXTRA_IMAGE_URL))
        val next = NotificationBroadcastReceiver.computeNextDate(NotificationsSettings(1, 2))
        assertEquals(next.time, alarms().nextScheduledAlarm!!.triggerAtTime)
    }

    @Test
    fun aFailedFetchPostsNothingButStillSetsTheNextAlarm() {
        TestServer.reset()
        System.setProperty("test.factStatus", "503")
        fireAlarm(2, 1)
        waitFor { alarms().peekNextScheduledAlarm() != null }

        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        assertEquals(NotificationBroadcastReceiver.computeNextDate(NotificationsSettings(2, 1)).time, alarms().nextScheduledAlarm!!.triggerAtTime)
    }

    @Test
    fun nextDateIsTheComingDayOrThursdayAtTheChosenHour() {
        // Time ids 1, 2 and 3 map to hours 9, 14 and 18, and id 0 is expected to give 18 as well.
        for (frequency in 1..2) for ((timeId, hour) in listOf(1 to 9, 2 to 14, 3 to 18, 0 to 18)) {
            val now = System.currentTimeMillis()
            val next = Calendar.getInstance().apply { time = NotificationBroadcastReceiver.computeNextDate(NotificationsSettings(frequency, timeId)) }
            val case = "frequency $frequency, time $timeId: ${next.time}"
            // The next time is never in the past. It is at most one day ahead for frequency 1 and
            // seven days ahead for frequency 2. For example, daily at id 2 gives 14:00:00.000
            // within the next day, and weekly must also land on a Thursday.
            assertTrue(case, next.timeInMillis >= now && next.timeInMillis - now <= (if (frequency == 1) 1 else 7) * 86_400_000L)
            assertEquals(case, listOf(hour, 0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(next::get))
            if (frequency == 2) assertEquals(case, Calendar.THURSDAY, next.get(Calendar.DAY_OF_WEEK))
        }
    }
}
