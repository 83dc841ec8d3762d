/*
 * Keeps one settings model, loaded when the object is first used, from private SharedPreferences
 * as Gson JSON. If nothing is stored yet, it builds daily/evening defaults and writes them at
 * once. saveSettings serializes whatever the shared model holds at that moment. Callers mutate
 * that model directly and must call saveSettings for the changes to survive a restart.
 */
package com.evvelix.dogfacts.settings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.evvelix.dogfacts.application.FactsApplication

internal object SettingsStore {

    private const val SHARED_PREFERENCES_KEY_SETTINGS = "SHARED_PREFERENCES_KEY_SETTINGS"

    val settingsModel: SettingsModel
    private val gson: Gson
    private val prefs: SharedPreferences

    init {
        gson = Gson()
        prefs = FactsApplication.context.getSharedPreferences("SettingsDataStore.prefs", Context.MODE_PRIVATE)
        val settingsString = prefs.getString(SHARED_PREFERENCES_KEY_SETTINGS, "")

        if (settingsString.isEmpty()) {
            settingsModel = SettingsModel(SettingsModel.NotificationsSettings(
                SettingsModel.NotificationsSettings.FREQUENCY_DAILY,
                SettingsModel.NotificationsSettings.TIME_EVENING
            ))
            saveSettings()
        } else {
            settingsModel = gson.fromJson(settingsString, SettingsModel::class.java)
        }
    }

    fun saveSettings() {
        // apply stores the value in memory immediately and writes it to disk in the background.
        prefs.edit().putString(SHARED_PREFERENCES_KEY_SETTINGS, gson.toJson(settingsModel)).apply()
    }

}
