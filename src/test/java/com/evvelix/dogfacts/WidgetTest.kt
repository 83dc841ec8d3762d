/*
 * Drives the fact widget under Robolectric: it enables the provider, creates one widget, sees the
 * loading text give way to a fact and its image, taps it to open FactActivity, taps next for a
 * second fact and then an error, deletes it and checks the analytics log. Each step sets system
 * properties first and then waits for the view to match them.
 */
package com.evvelix.dogfacts

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.evvelix.catfacts.R as AppR
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.widget.FactWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @Test
    fun widgetShowsAFactWithItsImageAndTheNextOneOrTheError() {
        TestServer.reset()
        val app = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val provider = ComponentName(app, FactWidgetProvider::class.java)
        // Sent before the widget exists so that the "Widget Enabled" event checked at the end is
        // logged.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider))
        System.setProperty("test.fact", "Cats spend much of their waking time grooming.")
        System.setProperty("test.hold", "true")
        val id = widgets.createWidget(FactWidgetProvider::class.java, AppR.layout.fact_widget)
        val text = { widgets.getViewFor(id).findViewById<TextView>(R.id.textViewWidgetFact).text.toString() }
        // With test.hold set the fetch is expected to still be pending, so the loading string
        // shows.
        assertEquals(app.getString(AppR.string.widget_loading), text())
        System.clearProperty("test.hold")
        waitFor { text() == "Cats spend much of their waking time grooming." }
        waitFor { widgets.getViewFor(id).findViewById<ImageView>(R.id.imageViewWidgetImage).drawable != null }

        widgets.getViewFor(id).findViewById<android.view.View>(R.id.layoutWidget).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(FactActivity::class.java.name, opened.component!!.className)
        assertEquals("Cats spend much of their waking time grooming.", opened.getStringExtra(FactActivity.EXTRA_FACT))
        assertEquals("WIDGET", opened.getStringExtra(FactActivity.EXTRA_FROM))

        System.setProperty("test.fact", "Cats can squeeze through very small gaps.")
        widgets.getViewFor(id).findViewById<TextView>(R.id.textViewWidgetNextFact).performClick()
        waitFor { text() == "Cats can squeeze through very small gaps." }
        // A 503 status for the next fetch is expected to show the error string instead of keeping
        // the previous fact.
        System.setProperty("test.factStatus", "503")
        widgets.getViewFor(id).findViewById<TextView>(R.id.textViewWidgetNextFact).performClick()
        waitFor { text() == app.getString(AppR.string.widget_error) }

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Runs the queued deletion broadcast before the log is read.
        shadowOf(app.mainLooper).idle()
        val events = ShadowLog.getLogsForTag("Answers").map { it.msg }
        assertTrue(events.toString(), listOf("Widget Enabled", "Widget Next Tap", "Widget Deleted").all { e -> events.any { it.startsWith("custom event: $e") } })
    }
}
