/*
 * Drives one launch the way the launcher would, then prints what the fact screen shows and the
 * analytics log lines. It prints the title, the fact, whether the image loaded, and whether the
 * favorite and share actions are shown. At the end it asks Amplitude to upload its events.
 */
package com.evvelix.dogfacts

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amplitude.api.Amplitude
import com.bumptech.glide.request.Request
import com.evvelix.dogfacts.application.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The host that runs the app here (start.sh): the launcher activity as the manifest declares it,
 * against the stand-in server at -Dstub.url; prints what the fact screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val stub = System.getProperty("stub.url")
        // Both service base URLs point at the stub.url address, and Amplitude uploads go to its
        // amplitude path, before the application or its requests read them.
        System.setProperty("facts.factBaseUrl", stub)
        System.setProperty("facts.imageBaseUrl", stub)
        Amplitude.getInstance().setServerUrl(stub + "amplitude")
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        // The screen class comes from the splash's started intent, so the activity shown is
        // whichever one the splash opens.
        val fact = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        val text = { id: Int -> fact.findViewById<TextView>(id).text.toString() }
        val image = fact.findViewById<ImageView>(R.id.imageView)
        // The next-fact button is visible with text after either a loaded fact or the error state,
        // so this waits for the screen to settle either way.
        waitFor { text(R.id.textViewNextFact).isNotEmpty() && fact.findViewById<View>(R.id.textViewNextFact).visibility == View.VISIBLE }
        // An image that never finishes loading is tolerated, and the report then shows it as not
        // loaded.
        runCatching { waitFor { (image.tag as? Request)?.isComplete == true } }
        val shown = { id: Int -> if (fact.findViewById<View>(id).visibility == View.VISIBLE) "shown" else "hidden" }
        println("screen: ${fact.javaClass.simpleName}")
        println("title: ${text(R.id.textViewFactTitle)}")
        println("fact: ${text(R.id.textViewFact)}")
        println("image loaded: ${(image.tag as? Request)?.isComplete == true && image.drawable != null}")
        println("favorite: ${shown(R.id.imageViewFavorite)}, share: ${shown(R.id.imageViewShare)}")
        ShadowLog.getLogsForTag("Analytics").forEach { println("analytics: ${it.msg}") }
        Amplitude.getInstance().uploadEvents()
        // The pause gives the upload request time to reach the server before the run ends.
        Thread.sleep(2000)
    }
}
