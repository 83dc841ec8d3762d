/*
 * Shows and edits the notification settings through two radio groups, frequency and time, bound to
 * the shared model from SettingsStore. onCreate first checks the radios from the stored values and
 * only then attaches the change listeners, so that initial setup does not save anything or
 * reschedule the alarm. Each change copies both groups back into the model, refreshes the
 * next-notification label, reschedules the alarm and sets settingsChanged. onPause persists the
 * model and sends at most one analytics event per batch of edits. Two text views open store pages.
 */
package com.evvelix.dogfacts.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatRadioButton
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.R.id.*
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.notification.NotificationBroadcastReceiver
import com.evvelix.dogfacts.settings.SettingsModel.NotificationsSettings
import java.text.SimpleDateFormat

internal class SettingsActivity : AppCompatActivity() {

    companion object {
        /**
         * Day, month and 12-hour time with an AM/PM marker, so 19:30 on 5 March formats as "5.03
         * 07:30 PM".
         */
        private const val DATE_FORMAT = "d.MM hh:mm a"
    }

    /**
     * Set by either radio listener and cleared in onPause after reporting, so several edits in one
     * visit produce a single analytics event.
     */
    private var settingsChanged = false

    override fun onStart() {
        super.onStart()
        Analytics.instance.settingsTracker.trackScreen()
    }

    /**
     * This is the same instance SettingsStore holds, so saveSelections mutates exactly what
     * SettingsStore.saveSettings serializes.
     */
    lateinit var settingsModel: SettingsModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_layout)
        settingsModel = SettingsStore.settingsModel
        findViewById<Toolbar>(toolbar).setNavigationOnClickListener {
            finish()
        }
        // Runs before the listeners below are attached, so checking the stored radios here
        // triggers no save, reschedule or change flag.
        setupViews()
        // A frequency change can switch to or from Never, so it also updates the time group's
        // visibility, which a time change cannot affect.
        findViewById<RadioGroup>(radioGroupNotificationFrequency).setOnCheckedChangeListener { _, _ ->
            saveSelections()
            updateTimeVisibility()
            updateNextNotificationText()
            // Called only after saveSelections has written the new choice into the model.
            NotificationBroadcastReceiver.scheduleAlarm()
            settingsChanged = true
        }
        findViewById<RadioGroup>(radioGroupNotificationTime).setOnCheckedChangeListener { _, _ ->
            saveSelections()
            updateNextNotificationText()
            NotificationBroadcastReceiver.scheduleAlarm()
            settingsChanged = true
        }
        findViewById<TextView>(textViewRateApp).setOnClickListener {
            openRateAppPage()
        }
        findViewById<TextView>(textViewMoreByYapps).setOnClickListener {
            openDeveloperPage()
        }
    }

    private fun openDeveloperPage() {
        Analytics.instance.settingsTracker.trackYappsTap()
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")))
    }

    private fun openRateAppPage() {
        Analytics.instance.settingsTracker.trackRateTap()
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }

    private fun updateNextNotificationText() {
        // Never has no next date, so a fixed message is shown in the error color instead of
        // calling computeNextDate.
        if (findViewById<RadioGroup>(radioGroupNotificationFrequency).checkedRadioButtonId == R.id.radioButtonNotificationFrequencyNever) {
            findViewById<TextView>(textViewNotificationNextTime).text = getString(R.string.settings_notification_time_no_next)
            findViewById<TextView>(textViewNotificationNextTime).setTextColor(ContextCompat.getColor(this, R.color.error))
        } else {
            // Reads the model, not the radios, so the model must already hold the current
            // selection, as saveSelections ensures before this runs.
            val nextNotificationDate = NotificationBroadcastReceiver.computeNextDate(settingsModel.notificationsSettings)
            // non-breaking spaces keep the date and time together on one line
            val nextNotificationTime = SimpleDateFormat(DATE_FORMAT).format(nextNotificationDate).replace(" ", "\u00A0")
            findViewById<TextView>(textViewNotificationNextTime).text = getString(R.string.settings_notifications_explain_daily, nextNotificationTime)
            findViewById<TextView>(textViewNotificationNextTime).setTextColor(ContextCompat.getColor(this, R.color.regular))
        }
    }

    /**
     * Hides the time choice and its label while frequency is Never, because the time has no effect
     * then.
     */
    private fun updateTimeVisibility() {
        if (findViewById<RadioGroup>(radioGroupNotificationFrequency).checkedRadioButtonId == R.id.radioButtonNotificationFrequencyNever) {
            findViewById<RadioGroup>(radioGroupNotificationTime).visibility = View.GONE
            findViewById<TextView>(textViewNotificationTimeLabel).visibility = View.GONE
        } else {
            findViewById<RadioGroup>(radioGroupNotificationTime).visibility = View.VISIBLE
            findViewById<TextView>(textViewNotificationTimeLabel).visibility = View.VISIBLE
        }
    }

    private fun setupViews() {
        findViewById<TextView>(textViewCredit).text = Html.fromHtml(getString(R.string.settings_credits))
        findViewById<TextView>(textViewCredit).movementMethod = LinkMovementMethod.getInstance()
        // Any unrecognised stored frequency checks Never, and any unrecognised time checks
        // Evening, matching the fallbacks in saveSelections.
        val frequencyRadioButton = when (settingsModel.notificationsSettings.frequency) {
            NotificationsSettings.FREQUENCY_DAILY -> findViewById<AppCompatRadioButton>(radioButtonNotificationFrequencyDaily)
            NotificationsSettings.FREQUENCY_WEEKLY -> findViewById<AppCompatRadioButton>(radioButtonNotificationFrequencyWeekly)
            else -> findViewById<AppCompatRadioButton>(radioButtonNotificationFrequencyNever)
        }
        frequencyRadioButton.isChecked = true
        val timeRadioButton = when (settingsModel.notificationsSettings.time) {
            NotificationsSettings.TIME_MORNING -> findViewById<AppCompatRadioButton>(radioButtonNotificationTimeMorning)
            NotificationsSettings.TIME_AFTERNOON -> findViewById<AppCompatRadioButton>(radioButtonNotificationTimeAfternoon)
            else -> findViewById<AppCompatRadioButton>(radioButtonNotificationTimeEvening)
        }
        timeRadioButton.isChecked = true
        updateTimeVisibility()
        updateNextNotificationText()
    }

    override fun onPause() {
        super.onPause()
        // Persists on every pause, whether or not anything changed.
        SettingsStore.saveSettings()
        if (settingsChanged) {
            Analytics.instance.settingsTracker.trackNotificationSettingChanged(SettingsStore.settingsModel.notificationsSettings)
            settingsChanged = false
        }
    }

    private fun saveSelections() {
        // Both groups are read on each call, so either listener writes the full pair; an unchecked
        // group (id -1) falls to the else branch.
        settingsModel.notificationsSettings.frequency = when (findViewById<RadioGroup>(radioGroupNotificationFrequency).checkedRadioButtonId) {
            R.id.radioButtonNotificationFrequencyDaily -> NotificationsSettings.FREQUENCY_DAILY
            R.id.radioButtonNotificationFrequencyWeekly -> NotificationsSettings.FREQUENCY_WEEKLY
            else -> NotificationsSettings.FREQUENCY_NEVER
        }

        settingsModel.notificationsSettings.time = when (findViewById<RadioGroup>(radioGroupNotificationTime).checkedRadioButtonId) {
            R.id.radioButtonNotificationTimeMorning -> NotificationsSettings.TIME_MORNING
            R.id.radioButtonNotificationTimeAfternoon -> NotificationsSettings.TIME_AFTERNOON
            else -> NotificationsSettings.TIME_EVENING
        }
    }
}
