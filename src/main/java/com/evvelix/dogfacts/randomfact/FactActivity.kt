/*
 * Shows one fact card whose content comes from FactViewModel. The card shows a loading layout
 * while the fact LiveData holds an empty Optional, the fact and its image once it holds a
 * RandomFact, and an error panel while the error LiveData is true. A fact and image URL carried by
 * the launching Intent reach the view model through FactViewModelFactory; without them the view
 * model fetches a random fact. Each state change is animated with delayed transitions on the card.
 * Taps either go to the view model (next fact, favorite toggle) or open the favorites and settings
 * screens.
 */
package com.evvelix.dogfacts.randomfact

import android.animation.Animator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.transition.ChangeBounds
import android.support.transition.Fade
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.R.id as ViewIds
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.GlideApp
import com.evvelix.dogfacts.application.Optional
import com.evvelix.dogfacts.favorites.FavoritesActivity
import com.evvelix.dogfacts.settings.SettingsActivity

import io.reactivex.android.schedulers.AndroidSchedulers

class FactActivity : AppCompatActivity() {

    private lateinit var viewModel: FactViewModel
    /**
     * Source label sent to screen tracking in onStart. It comes from EXTRA_FROM, is empty if that
     * extra is absent, and is replaced by "Notification" when the Intent carries a fact.
     */
    private lateinit var analyticsFrom: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fact_layout)
        // Sets the loading layout before any LiveData value is delivered; the fact observer
        // repeats this whenever the fact is cleared.
        showLoadingState()

        // Empty strings make FactViewModel fetch a random fact instead of wrapping a given one.
        var fact: String = ""
        var imageUrl: String = ""
        analyticsFrom = intent.getStringExtra(EXTRA_FROM) ?: ""

        // Extras are read only on a fresh start. After recreation the empty strings go to the
        // factory, but ViewModelProviders skips the factory when a retained view model exists, so
        // the shown fact is kept; if the view model is gone as well, the empty fact triggers a
        // random load.
        if (savedInstanceState == null && intent.hasExtra(EXTRA_FACT)) {
            analyticsFrom = "Notification"
            fact = intent.getStringExtra(EXTRA_FACT)
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL)
        }

        // The factory is called only when this activity has no stored FactViewModel yet.
        viewModel = ViewModelProviders.of(this, FactViewModelFactory(fact, imageUrl)).get(FactViewModel::class.java)
        viewModel.factLiveData
                .observe(this, Observer { factOptional: Optional<RandomFact>? ->
                    val randomFact = factOptional?.value
                    if (randomFact == null) {
                        showLoadingState()
                    } else {
                        showFact(randomFact)
                    }
                })

        viewModel.errorLiveData
                .observe(this, Observer { it?.let {
                    if (it) {
                        showErrorState()
                    } else {
                        findViewById<ImageView>(ViewIds.imageViewSomethingWentWrong).visibility = View.GONE
                    }
                }})

        findViewById<TextView>(ViewIds.textViewNextFact)
                .setOnClickListener {
                    viewModel.loadRandomFact()
                }

        findViewById<TextView>(ViewIds.textViewFavorites)
                .setOnClickListener {
                    val intentFavorites = Intent(this, FavoritesActivity::class.java)
                    startActivity(intentFavorites)
                }

        findViewById<ImageView>(ViewIds.imageViewSettings)
                .setOnClickListener {
                    val intentSettings = Intent(this, SettingsActivity::class.java)
                    startActivity(intentSettings)
                }

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from the favorites and settings screens, with the
        // same source label each time.
        Analytics.instance.factTracker.trackScreen(analyticsFrom)
    }

    /**
     * Hides the loading animation and swaps the title and body for the error texts. The next-fact
     * button stays visible so the user can retry; ChangeBounds animates the card as views change
     * size.
     */
    private fun showErrorState() {
        TransitionManager.beginDelayedTransition(findViewById<CardView>(ViewIds.layoutCardContainer), ChangeBounds())
        findViewById<LottieAnimationView>(ViewIds.lottieAnimationView).visibility = View.GONE
        findViewById<TextView>(ViewIds.textViewNextFact).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.textViewFact).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.textViewFactTitle).setText(R.string.facts_error)
        findViewById<TextView>(ViewIds.textViewFact).setText(R.string.facts_error_text)
        findViewById<ImageView>(ViewIds.imageViewSomethingWentWrong).visibility = View.VISIBLE
    }

    /**
     * Hides every fact view, including the heart animation in case it is still showing, then shows
     * the loading animation with the loading title.
     */
    private fun showLoadingState() {
        TransitionManager.beginDelayedTransition(
                findViewById<CardView>(ViewIds.layoutCardContainer),
                ChangeBounds()
        )
        findViewById<LottieAnimationView>(ViewIds.lottieAnimationViewHeart).visibility = View.GONE
        findViewById<TextView>(ViewIds.textViewFact).visibility = View.GONE
        findViewById<TextView>(ViewIds.textViewNextFact).visibility = View.GONE
        findViewById<ImageView>(ViewIds.imageView).visibility = View.GONE
        findViewById<FrameLayout>(ViewIds.layoutImageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.imageViewFavorite).visibility = View.GONE
        findViewById<ImageView>(ViewIds.imageViewShare).visibility = View.GONE
        findViewById<LottieAnimationView>(ViewIds.lottieAnimationView).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.textViewFactTitle).setText(R.string.facts_card_title_loading)
    }


    /**
     * The outer set is sequential and the inner set runs together. The card first animates to its
     * new bounds, then the text, next button, share and favorite icons fade in at the same time.
     */
    private fun showFact(randomFact: RandomFact) {
        TransitionManager.beginDelayedTransition(
                findViewById<RelativeLayout>(ViewIds.layoutRootContainer),
                TransitionSet()
                        .setOrdering(TransitionSet.ORDERING_SEQUENTIAL)
                        .addTransition(
                                ChangeBounds()
                                        .addTarget(findViewById<CardView>(ViewIds.layoutCardContainer))
                        )
                        .addTransition(
                                TransitionSet()
                                        .setOrdering(TransitionSet.ORDERING_TOGETHER)
                                        .addTransition(Fade(Fade.IN).addTarget(findViewById<TextView>(ViewIds.textViewFact)))
                                        .addTransition(Fade(Fade.IN).addTarget(findViewById<TextView>(ViewIds.textViewNextFact)))
                                        .addTransition(Fade(Fade.IN).addTarget(findViewById<ImageView>(ViewIds.imageViewShare)))
                                        .addTransition(Fade(Fade.IN).addTarget(findViewById<ImageView>(ViewIds.imageViewFavorite)))
                        )
        )

        Log.d("FactActivity","showFact $randomFact")
        findViewById<LottieAnimationView>(ViewIds.lottieAnimationView).visibility = View.GONE
        findViewById<TextView>(ViewIds.textViewFact).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.textViewNextFact).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.imageView).visibility = View.VISIBLE
        findViewById<FrameLayout>(ViewIds.layoutImageView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.imageViewFavorite).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.imageViewShare).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.textViewFact).text = randomFact.fact
        findViewById<TextView>(ViewIds.textViewFactTitle).setText(R.string.facts_card_title)

        // Each emission recolors the favorite icon and rebinds its click. A tap adds the fact when
        // it is not a favorite and removes it when it is, so the icon only changes when the stream
        // emits again.
        randomFact.favorite
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { favorite ->
                    if (favorite) {
                        findViewById<ImageView>(ViewIds.imageViewFavorite)
                                .setColorFilter(ContextCompat.getColor(this@FactActivity, R.color.favorite),
                                        android.graphics.PorterDuff.Mode.SRC_ATOP)

                        findViewById<ImageView>(ViewIds.imageViewFavorite)
                                .setOnClickListener {
                                    viewModel.removeFavorite()
                                }

                    } else {
                        findViewById<ImageView>(ViewIds.imageViewFavorite)
                                .setColorFilter(ContextCompat.getColor(this@FactActivity, R.color.action_icon),
                                        android.graphics.PorterDuff.Mode.SRC_ATOP)

                        findViewById<ImageView>(ViewIds.imageViewFavorite)
                                .setOnClickListener {
                                    viewModel.addFavorite()
                                    // Plays the heart burst on add. The listener hides the view
                                    // when the animation ends and then removes itself, so a tap
                                    // whose animation runs to the end leaves no listener behind.
                                    with(findViewById<LottieAnimationView>(ViewIds.lottieAnimationViewHeart)) {
                                        visibility = View.VISIBLE
                                        playAnimation()
                                        addAnimatorListener(
                                                object : Animator.AnimatorListener {
                                                    override fun onAnimationRepeat(p0: Animator?) {

                                                    }

                                                    override fun onAnimationEnd(p0: Animator?) {
                                                        visibility = View.GONE
                                                        // this@with is the heart view; a bare this here is
                                                        // the listener object.
                                                        this@with.removeAnimatorListener(this)
                                                    }

                                                    override fun onAnimationCancel(p0: Animator?) {
                                                    }

                                                    override fun onAnimationStart(p0: Animator?) {
                                                    }

                                                }
                                        )

                                    }
                                }
                    }
                }

        // A new listener is built for each shown fact, so sharing uses the fact displayed by this
        // call.
        findViewById<ImageView>(ViewIds.imageViewShare).setOnClickListener(FactShareClickListener(randomFact))

        // Glide shows the placeholder until the image at imageUrl has loaded into the card.
        GlideApp.with(this)
                .load(randomFact.imageUrl)
                .placeholder(R.drawable.icv_place_holder)
                .into(findViewById<ImageView>(ViewIds.imageView))
    }

    /**
     * Intent extra keys read in onCreate. EXTRA_IMAGE_URL is read only when EXTRA_FACT is present.
     */
    companion object {
        const val EXTRA_FACT: String = "EXTRA_FACT"
        const val EXTRA_IMAGE_URL: String = "EXTRA_IMAGE_URL"
        const val EXTRA_FROM: String = "EXTRA_FROM"
    }

}
