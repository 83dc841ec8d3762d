/*
 * Robolectric tests of SettingsActivity and the settings stored behind it. Two classes load
 * SettingsStore in a fresh sandbox, one from empty storage and one from stored values. The third
 * class checks the store links and the credit text. The helpers read the settings JSON straight
 * from the shared preferences file.
 */
package com.evvelix.dogfacts

import android.content.Context
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.evvelix.catfacts.R as AppR
import com.evvelix.dogfacts.notification.NotificationBroadcastReceiver
import com.evvelix.dogfacts.settings.SettingsActivity
import com.evvelix.dogfacts.settings.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat

/**
 * The preference key under which all settings are kept as one JSON string.
 */
private const val KEY = "SHARED_PREFERENCES_KEY_SETTINGS"
private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("SettingsDataStore.prefs", Context.MODE_PRIVATE)
private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
private fun SettingsActivity.checked(id: Int) = findViewById<RadioButton>(id).isChecked

/** Its own sandbox, so SettingsStore starts here with nothing stored. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.evvelix.dogfacts.settings"])
class SettingsTest {
    @Test
    fun showsTheStoredSettingsAndStoresAChange() {
        TestServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        // With nothing stored, opening the screen writes the defaults: frequency 1 and time id 3,
        // which show as the daily and evening buttons.
        assertEquals("{\"notificationsSettings\":{\"frequency\":1,\"time\":3}}", prefs().getString(KEY, ""))
        assertTrue(activity.checked(R.id.radioButtonNotificationFrequencyDaily) && activity.checked(R.id.radioButtonNotificationTimeEvening))

        activity.findViewById<View>(R.id.radioButtonNotificationFrequencyWeekly).performClick()
        activity.findViewById<View>(R.id.radioButtonNotificationTimeMorning).performClick()
        // Each click reschedules at once, so the alarm must already match computeNextDate for the
        // new weekly, morning choice.
        val next = NotificationBroadcastReceiver.computeNextDate(SettingsStore.settingsModel.notificationsSettings)
        assertEquals(next.time, alarms().nextScheduledAlarm!!.triggerAtTime)
        // The next time is shown as day.month with 12-hour time, and its spaces become
        // non-breaking spaces.
        assertEquals(app.getString(AppR.string.settings_notifications_explain_daily,
                SimpleDateFormat("d.MM hh:mm a").format(next).replace(" ", "\u00A0")), activity.text(R.id.textViewNotificationNextTime))
        // The JSON is checked after pause, where the new choice of frequency 2 and time 1 is
        // stored.
        controller.pause()
        assertEquals("{\"notificationsSettings\":{\"frequency\":2,\"time\":1}}", prefs().getString(KEY, ""))

        // Choosing never hides the time choices and replaces the next-time text with the no-next
        // message.
        activity.findViewById<View>(R.id.radioButtonNotificationFrequencyNever).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.radioGroupNotificationTime).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.textViewNotificationTimeLabel).visibility)
        assertEquals(app.getString(AppR.string.settings_notification_time_no_next), activity.text(R.id.textViewNotificationNextTime))

        activity.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        assertTrue(activity.isFinishing)
    }
}

/** Its own sandbox, so SettingsStore starts here from settings stored before: "never". */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.evvelix.dogfacts.notification"])
class StoredNeverSettingsTest {
    @Test
    fun storedNeverIsShownAndTurnsNotificationsAndAlarmsOff() {
        TestServer.reset()
        // commit writes synchronously, so the value is in place before the activity and the store
        // read it.
        prefs().edit().putString(KEY, "{\"notificationsSettings\":{\"frequency\":3,\"time\":2}}").commit()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertTrue(activity.checked(R.id.radioButtonNotificationFrequencyNever) && activity.checked(R.id.radioButtonNotificationTimeAfternoon))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.radioGroupNotificationTime).visibility)

        val app = RuntimeEnvironment.getApplication()
        // Both the alarm broadcast and a direct scheduleAlarm call must do nothing under never.
        // The half-second sleep and the idle give background work time to finish before the checks
        // for no notification and no alarm.
        app.sendBroadcast(Intent(app, NotificationBroadcastReceiver::class.java))
        NotificationBroadcastReceiver.scheduleAlarm()
        Thread.sleep(500)
        shadowOf(activity.mainLooper).idle()
        assertTrue(shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.isEmpty())
        assertNull(alarms().nextScheduledAlarm)
    }
}

@RunWith(RobolectricTestRunner::class)
class SettingsLinksTest {
    @Test
    fun rateMoreAppsAndCreditsLinks() {
        TestServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.textViewRateApp).performClick()
        // The rate link opens the store page for this app's own package name.
        var opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", opened.dataString)
        activity.findViewById<View>(R.id.textViewMoreByYapps).performClick()
        opened = shadowOf(activity).nextStartedActivity
        assertTrue(opened.dataString!!.startsWith("https://play.google.com/store/apps/developer?id="))

        val credit = activity.findViewById<TextView>(R.id.textViewCredit)
        assertTrue(credit.movementMethod is LinkMovementMethod)
        val text = credit.text as android.text.Spanned
        // The credit's HTML has been turned into clickable URL spans, so no raw anchor tag remains
        // in the text.
        assertTrue(text.getSpans(0, text.length, URLSpan::class.java).isNotEmpty() && !text.contains("<a"))
    }
}
