/*
 * Holds the notification settings as two plain ints that use the codes 1–3 below. The fields are
 * mutable so callers edit the shared instance in place.
 */
package com.evvelix.dogfacts.settings

internal data class SettingsModel(val notificationsSettings: NotificationsSettings) {

    internal data class NotificationsSettings(
        var frequency: Int,
        var time: Int
    ) {
        companion object {
            const val FREQUENCY_DAILY = 1
            const val FREQUENCY_WEEKLY = 2
            const val FREQUENCY_NEVER = 3

            const val TIME_MORNING = 1
            const val TIME_AFTERNOON = 2
            const val TIME_EVENING = 3
        }
    }
}
