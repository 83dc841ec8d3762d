/*
 * Contract every analytics backend implements: screen views and named events.
 */
package com.evvelix.dogfacts.analytics

internal abstract class AnalyticsProvider {
    abstract fun trackScreen(screenName: String)
    abstract fun trackEvent(eventName: String, parameters: Map<String, String>)
}
