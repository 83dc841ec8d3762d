/*
 * Robolectric checks of app startup: the application class, its Crashlytics log line and the
 * "Fact" notification channel, then the launcher intent going from SplashActivity to FactActivity.
 * A second test checks that a boot broadcast makes the channel again. Each test first resets the
 * shared test server, so fact or status settings from earlier tests do not carry over.
 */
package com.evvelix.dogfacts

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.evvelix.dogfacts.application.FactsApplication
import com.evvelix.dogfacts.application.SplashActivity
import com.evvelix.dogfacts.randomfact.FactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = TestServer.reset()

    @Test
    fun launcherOpensTheFactScreenAfterTheAppIsSetUp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is FactsApplication)
        // Crashlytics startup is seen only through the message logged under the "Fabric" tag.
        assertTrue(ShadowLog.getLogsForTag("Fabric").any { it.msg == "started Crashlytics" })
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("Fact"))

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // The splash hands over by starting FactActivity and finishing. Its started intent is
        // reused below, so the fact screen is built from the intent the splash sent.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(FactActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val fact = Robolectric.buildActivity(FactActivity::class.java, next).setup().get()
        // The fetch runs off the main thread, so waitFor idles the looper until the fact text is
        // filled.
        waitFor { fact.findViewById<TextView>(R.id.textViewFact).text.isNotEmpty() }
    }

    @Test
    fun bootCreatesTheNotificationChannel() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Deleting the channel first shows that the boot broadcast creates it, not the earlier
        // startup. Idling the main looper lets the receiver run.
        manager.deleteNotificationChannel("Fact")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(manager.getNotificationChannel("Fact"))
    }
}
