/*
 * Robolectric checks of app rules outside the screens. Analytics events must reach both the
 * Answers log and the Amplitude uploads, and settings events are named from frequency and time.
 * The favorite key must have the expected md5 form, and the fact and image requests must fail on
 * bad answers.
 */
package com.evvelix.dogfacts

import android.widget.TextView
import com.amplitude.api.Amplitude
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.Hashing
import com.evvelix.dogfacts.network.FactRequest
import com.evvelix.dogfacts.network.ImageRequest
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.settings.SettingsModel.NotificationsSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * Answers events are read back from the log messages under its tag.
     */
    private fun answers() = ShadowLog.getLogsForTag("Answers").map { it.msg }

    @Before
    fun setUp() = TestServer.reset()

    @Test
    fun screensAndEventsReachBothProviders() {
        // Clearing the upload record means only this test's events are found.
        System.clearProperty("test.uploads")
        val activity = Robolectric.buildActivity(FactActivity::class.java).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.textViewFact).text.isNotEmpty() }
        val expected = listOf("Screen", "Fact Screen Show", "Next Fact Tap", "Fact Loaded Successfully")
        assertTrue(answers().containsAll(listOf("content view: Screen Fact", "custom event: Fact Screen Show {From=}",
                "custom event: Next Fact Tap {}", "custom event: Fact Loaded Successfully {}")))
        Amplitude.getInstance().uploadEvents()
        // Uploads go to the test server, which appends each event_type to test.uploads, one per
        // line.
        waitFor { System.getProperty("test.uploads", "").lines().containsAll(expected) }
    }

    @Test
    fun settingsChangesAreNamedByFrequencyAndTime() {
        // Frequency and time ids 1, 2 and 3 name Daily, Weekly, Never and Morning, Afternoon,
        // Evening, as the expected combinations show.
        for ((settings, names) in listOf(NotificationsSettings(1, 1) to "Daily - Morning, Frequency=Daily, Time=Morning",
                NotificationsSettings(2, 2) to "Weekly - Afternoon, Frequency=Weekly, Time=Afternoon",
                NotificationsSettings(3, 3) to "Never - Evening, Frequency=Never, Time=Evening")) {
            Analytics.instance.settingsTracker.trackNotificationSettingChanged(settings)
            assertEquals("custom event: Settings Notification Setting Changed {Combination=$names}", answers().last())
        }
    }

    @Test
    fun theFavoriteKeyIsTheFullMd5HexOfTheFact() {
        // The key is 32 lowercase hex characters, so the leading zeros of the digest are kept.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", Hashing.md5("363"))
    }

    @Test
    fun servicesEndInErrorOnAFailedAnswerOrAnImageBodyWithoutUrl() {
        System.setProperty("test.factStatus", "404")
        FactRequest().fetchFact().test().await().assertError(IOException::class.java)
        System.setProperty("test.imageBody", "<response><error>none</error></response>")
        // An XML answer without a url element makes the image request end with an index error.
        ImageRequest().fetchImage().test().await().assertError(IndexOutOfBoundsException::class.java)
    }
}
