/*
 * Sends analytics to Amplitude. A screen view is logged as an event named "Screen" whose "Screen"
 * property holds the screen name. Any other event is logged under its own name, with its
 * parameters copied into a JSON object.
 */
package com.evvelix.dogfacts.analytics

import com.amplitude.api.Amplitude
import org.json.JSONObject

internal class AmplitudeProvider : AnalyticsProvider() {
    override fun trackScreen(screenName: String) {
        val eventProperties = JSONObject()
        eventProperties.put("Screen", screenName)
        Amplitude.getInstance().logEvent("Screen", eventProperties)
    }

    override fun trackEvent(eventName: String, parameters: Map<String, String>) {
        val eventProperties = JSONObject()
        // Each map entry becomes one JSON property, so an empty map logs the event with an empty
        // property object.
        parameters.keys.forEach {
            eventProperties.put(it, parameters[it])
        }
        Amplitude.getInstance().logEvent(eventName, eventProperties)
    }
}
