/*
 * Robolectric tests of FactActivity against the test server. They cover the loading state while
 * answers are held, the fetched fact and image, the error state on a failing status, and loading
 * another fact. They also cover favoriting into and out of the database, sharing through a
 * chooser, and showing a fact passed in the intent. System properties read by TestServer pick the
 * fact or failure served. The helpers read view text, visibility and the favorite icon's tint.
 */
package com.evvelix.dogfacts

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.Request
import com.evvelix.catfacts.R as AppR
import com.evvelix.dogfacts.application.Hashing
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.storage.FactEntity
import com.evvelix.dogfacts.storage.FactsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FactScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestServer.reset()

    private fun FactActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun FactActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun FactActivity.heartTint() = findViewById<ImageView>(R.id.imageViewFavorite).colorFilter
    /**
     * Builds the same SRC_ATOP filter the screen is expected to set on the heart icon, so the
     * tests compare tints by color and mode. For example, tint(AppR.color.favorite) must equal
     * heartTint() once a fact is saved.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(ContextCompat.getColor(app, color), PorterDuff.Mode.SRC_ATOP)
    /**
     * Room refuses queries on the main thread, so the DAO read runs through offMain, and
     * blockingGet waits for the list.
     */
    private fun favorites() = offMain { FactsDatabase.INSTANCE.getFactDao().getAll().blockingGet() }

    private fun loadedFactScreen(fact: String): FactActivity {
        // Sets the fact the server will answer with before the activity starts its fetch. The
        // helper then returns only once that exact text is shown.
        System.setProperty("test.fact", fact)
        val activity = Robolectric.buildActivity(FactActivity::class.java).setup().get()
        waitFor { activity.text(R.id.textViewFact) == fact }
        return activity
    }

    @Test
    fun showsLoadingThenTheFetchedFactWithItsImage() {
        System.setProperty("test.fact", "Cats have five toes on their front paws.")
        // While test.hold is set the server does not answer, so the screen stays in its loading
        // state for the checks below. Clearing the property releases the request.
        System.setProperty("test.hold", "true")
        val activity = Robolectric.buildActivity(FactActivity::class.java).setup().get()
        assertEquals(app.getString(AppR.string.facts_card_title_loading), activity.text(R.id.textViewFactTitle))
        assertTrue(activity.visible(R.id.lottieAnimationView))
        assertTrue(!activity.visible(R.id.textViewFact))
        System.clearProperty("test.hold")

        waitFor { activity.text(R.id.textViewFact) == "Cats have five toes on their front paws." }
        assertEquals(app.getString(AppR.string.facts_card_title), activity.text(R.id.textViewFactTitle))
        assertTrue(!activity.visible(R.id.lottieAnimationView))
        val image = activity.findViewById<ImageView>(R.id.imageView)
        // Glide keeps its request in the view's tag, and the image counts as loaded when that
        // request is complete.
        waitFor { (image.tag as? Request)?.isComplete == true }
        assertTrue(image.drawable != null && activity.visible(R.id.imageViewFavorite) && activity.visible(R.id.imageViewShare))
    }

    @Test
    fun aFailingServiceShowsTheErrorState() {
        // Any status set here makes /fact answer with that code and an empty body.
        System.setProperty("test.factStatus", "500")
        val activity = Robolectric.buildActivity(FactActivity::class.java).setup().get()
        waitFor { activity.visible(R.id.imageViewSomethingWentWrong) }
        assertEquals(app.getString(AppR.string.facts_error), activity.text(R.id.textViewFactTitle))
        assertEquals(app.getString(AppR.string.facts_error_text), activity.text(R.id.textViewFact))
        assertTrue(activity.visible(R.id.textViewNextFact))
        assertTrue(!activity.visible(R.id.lottieAnimationView))
    }

    @Test
    fun nextFactLoadsAnotherFact() {
        val activity = loadedFactScreen("Cats groom themselves for hours.")
        System.setProperty("test.fact", "A cat can jump several times its height.")
        activity.findViewById<View>(R.id.textViewNextFact).performClick()
        // The title switches to loading at once on the click, before the new answer arrives.
        assertEquals(app.getString(AppR.string.facts_card_title_loading), activity.text(R.id.textViewFactTitle))
        waitFor { activity.text(R.id.textViewFact) == "A cat can jump several times its height." }
        assertTrue(!activity.visible(R.id.imageViewSomethingWentWrong))
    }

    @Test
    fun favoriteSavesTheFactAndUnfavoriteDeletesIt() {
        val fact = "Cats knead with their paws when content."
        val activity = loadedFactScreen(fact)
        // The heart starts in the plain action color because the fact is not stored yet.
        waitFor { activity.heartTint() == tint(AppR.color.action_icon) }

        activity.findViewById<View>(R.id.imageViewFavorite).performClick()
        val heart = activity.findViewById<LottieAnimationView>(R.id.lottieAnimationViewHeart)
        assertTrue(heart.visibility == View.VISIBLE)
        waitFor { activity.heartTint() == tint(AppR.color.favorite) }
        // The stored row is keyed by the fact's md5, so it must equal a FactEntity built the same
        // way.
        assertTrue(favorites().contains(FactEntity(Hashing.md5(fact), fact)))
        // The heart animation hides itself later, so each loop advances main-looper time by 50 ms
        // until the animation is gone.
        waitFor { shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(50)); heart.visibility == View.GONE }

        activity.findViewById<View>(R.id.imageViewFavorite).performClick()
        waitFor { activity.heartTint() == tint(AppR.color.action_icon) }
        assertTrue(favorites().none { it.fact == fact })
    }

    @Test
    fun shareSendsTheFilledTemplateThroughAChooser() {
        val fact = "A cat's heart beats about twice as fast as a human's."
        val activity = loadedFactScreen(fact)
        activity.findViewById<View>(R.id.imageViewShare).performClick()
        // The chooser is started through the application, so the app's shadow holds it. The actual
        // send intent is its EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(app.getString(AppR.string.share, fact, app.getString(AppR.string.app_name),
                "https://play.google.com/store/apps/details?id=com.evvelix.catfacts"), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aFactFromTheIntentIsShownAtOnceWithItsStoredFavoriteState() {
        val fact = "Cats can hear sounds too high for people."
        // Storing the fact first lets the test see that the screen reads its favorite state from
        // the database.
        offMain { FactsDatabase.INSTANCE.getFactDao().insert(FactEntity(Hashing.md5(fact), fact)) }
        System.setProperty("test.factStatus", "500") // a fetch would show the error state
        val intent = Intent(app, FactActivity::class.java).putExtra(FactActivity.EXTRA_FACT, fact)
                .putExtra(FactActivity.EXTRA_IMAGE_URL, TestServer.url + "cat.png").putExtra(FactActivity.EXTRA_FROM, "WIDGET")
        val activity = Robolectric.buildActivity(FactActivity::class.java, intent).setup().get()
        // There is no wait for a fetch: the intent's fact must be on screen after one idle. The
        // error view staying hidden shows that no fetch replaced it.
        shadowOf(activity.mainLooper).idle()
        assertEquals(fact, activity.text(R.id.textViewFact))
        waitFor { activity.heartTint() == tint(AppR.color.favorite) }
        assertTrue(!activity.visible(R.id.imageViewSomethingWentWrong))
    }
}
