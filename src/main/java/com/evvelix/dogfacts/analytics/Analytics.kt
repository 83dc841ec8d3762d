/*
 * Holds the app's single analytics entry point, which fans each screen view and event out to every
 * registered provider. The providers list is filled once in init, and all trackers read it. The
 * inner trackers group calls by screen, but all of them go through the shared private sendScreen
 * and sendEvent helpers. Every call is also written to the debug log.
 */
package com.evvelix.dogfacts.analytics

import android.util.Log
import com.evvelix.dogfacts.settings.SettingsModel
import com.evvelix.dogfacts.settings.SettingsModel.NotificationsSettings

internal class Analytics private constructor() {

    /**
     * The list is filled only in init, and the order it is filled in is the order providers
     * receive each call.
     */
    private val providers = ArrayList<AnalyticsProvider>()

    val settingsTracker = SettingsTracker()
    val favoritesTracker = FavoritesTracker()
    val factTracker = FactTracker()

    /**
     * Crashlytics is added first and Amplitude second, so both get every call in that order.
     */
    init {
        providers.add(CrashlyticsProvider())
        providers.add(AmplitudeProvider())
        providers.forEach { Log.d("Analytics", "Added provider: ${it.javaClass.simpleName}") }
    }

    fun notificationFactShown() {
        sendEvent("Notification Fact Show")
    }

    fun widgetEnabled() {
        sendEvent("Widget Enabled")
    }

    fun widgetDeleted() {
        sendEvent("Widget Deleted")
    }

    fun widgetNextTap() {
        sendEvent("Widget Next Tap")
    }

    /**
     * Forwards to each provider's trackScreen. If one provider throws, the providers after it are
     * not called.
     */
    private fun sendScreen(screenName: String) {
        Log.d("Analytics", "& Send screen: $screenName")
        providers.forEach {
            Log.d("Analytics", "&&&&& send to provider: ${it.javaClass.simpleName}")
            it.trackScreen(screenName)
        }
        Log.d("Analytics", "&")
    }

    /**
     * Parameters default to an empty map, so the plain events above reach providers with no
     * properties.
     */
    private fun sendEvent(eventName: String, parameters: Map<String, String> = mapOf()) {
        Log.d("Analytics", "- Send event: $eventName")
        parameters.keys.forEach { Log.d("Analytics", "--- $it: ${parameters[it]}") }

        providers.forEach { it.trackEvent(eventName, parameters) }
        Log.d("Analytics", "-")
    }

    inner class SettingsTracker {
        fun trackScreen() {
            sendScreen("Settings")
            sendEvent("Settings Screen Show")
        }

        fun trackYappsTap() {
            sendEvent("Settings Yapps Tap")
        }

        fun trackRateTap() {
            sendEvent("Settings Rate Tap")
        }

        /**
         * Turns the numeric settings into readable labels and sends all three of them, both
         * separately and as one combined pair.
         */
        fun trackNotificationSettingChanged(notificationsSettings: SettingsModel.NotificationsSettings) {
            // Only the daily and weekly constants are matched, so any other frequency value is
            // reported as "Never".
            val frequencyName = when (notificationsSettings.frequency) {
                NotificationsSettings.FREQUENCY_DAILY -> "Daily"
                NotificationsSettings.FREQUENCY_WEEKLY -> "Weekly"
                else -> "Never"
            }
            // Any time that is neither morning nor afternoon is reported as "Evening".
            val timeName = when (notificationsSettings.time) {
                NotificationsSettings.TIME_MORNING -> "Morning"
                NotificationsSettings.TIME_AFTERNOON -> "Afternoon"
                else -> "Evening"
            }
            // For example, FREQUENCY_DAILY with TIME_MORNING gives "Daily - Morning".
            val combinationName = "$frequencyName - $timeName"

            sendEvent("Settings Notification Setting Changed",
                    mapOf("Combination" to combinationName,
                            "Frequency" to frequencyName,
                            "Time" to timeName))
        }
    }

    inner class FavoritesTracker {

        fun trackScreen() {
            sendScreen("Favorites")
            sendEvent("Favorites Screen Show")
        }

        /**
         * Parameter values must be strings, so a count of 3 is sent as "3".
         */
        fun trackLoaded(count: Int) {
            sendEvent("Favorites Loaded", mapOf("Count" to count.toString()))
        }

        fun trackDelete() {
            sendEvent("Favorites Delete Fact")
        }

        fun trackUndoDelete() {
            sendEvent("Favorites Undo Delete Fact")
        }

        fun trackShare() {
            sendEvent("Favorites Share")
        }
    }

    inner class FactTracker {
        fun trackScreen(analyticsFrom: String) {
            sendScreen("Fact")
            sendEvent("Fact Screen Show", mapOf("From" to analyticsFrom))
        }

        fun trackNextTap() {
            sendEvent("Next Fact Tap")
        }

        fun trackLoaded() {
            sendEvent("Fact Loaded Successfully")
        }

        /**
         * A throwable with a null message is reported with an empty "Error" value, not dropped.
         */
        fun trackLoadError(it: Throwable) {
            sendEvent("Fact Loaded Error", mapOf("Error" to (it.message ?: "")))
        }

        fun trackFavoriteDelete() {
            sendEvent("Fact Favorite Delete")
        }

        fun trackFavoriteAdd() {
            sendEvent("Fact Favorite Add")
        }

        fun trackFavoriteShare() {
            sendEvent("Fact Favorite Share")
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the constructor runs once, on first access,
         * even across threads.
         */
        val instance: Analytics by lazy { Analytics() }
    }
}
