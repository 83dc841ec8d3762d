/*
 * Shows the saved facts in a list and lets the user remove one with a short undo window. onCreate
 * gets the FavoritesViewModel, watches its favorites LiveData to switch between an empty-state
 * card and the RecyclerView, and hands non-empty lists to FavoritesAdapter. A tap on an item's
 * favorite icon comes back through the adapter callback to showDeleteSnackbar. That method removes
 * the item in the view model at once, but the stored copy is deleted only when the snackbar goes
 * away without undo.
 */
package com.evvelix.dogfacts.favorites

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.R.id as ViewIds
import com.evvelix.dogfacts.analytics.Analytics

class FavoritesActivity : AppCompatActivity() {

    private lateinit var viewModel: FavoritesViewModel
    private lateinit var adapter: FavoritesAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.favorites_layout)

        viewModel = ViewModelProviders.of(this).get(FavoritesViewModel::class.java)
        // LiveData delivers values only once the activity is started, so adapter, which is
        // assigned further down, is set before this observer first runs.
        viewModel.favorites.observe(this, Observer { favorites ->
            if (favorites == null) {
                return@Observer
            }

            // Runs on every non-null value, including the lists the view model re-sends after a
            // delete or undo, so the count is tracked repeatedly.
            Analytics.instance.favoritesTracker.trackLoaded(favorites.size)

            if (favorites.isEmpty()) {
                findViewById<View>(ViewIds.cardViewEmptyFavorites).visibility = View.VISIBLE
                findViewById<View>(ViewIds.recyclerViewFavorites).visibility = View.GONE
            } else {
                findViewById<View>(ViewIds.cardViewEmptyFavorites).visibility = View.GONE
                findViewById<View>(ViewIds.recyclerViewFavorites).visibility = View.VISIBLE

                adapter.updateFacts(favorites)
            }
        })

        adapter = FavoritesAdapter { fact ->
            showDeleteSnackbar(fact)
        }

        (findViewById<View>(ViewIds.recyclerViewFavorites) as RecyclerView).adapter = adapter
        // Portrait gets a single vertical column; any other orientation gets a two-column
        // staggered grid.
        val layoutManager: RecyclerView.LayoutManager
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        } else {
            layoutManager = StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        }
        (findViewById<View>(ViewIds.recyclerViewFavorites) as RecyclerView).layoutManager = layoutManager

        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        Analytics.instance.favoritesTracker.trackScreen()
    }

    /**
     * deleteFact runs before the new snackbar appears, so any earlier pending deletion is
     * committed first.
     */
    private fun showDeleteSnackbar(fact: String) {
        Analytics.instance.favoritesTracker.trackDelete()

        viewModel.deleteFact(fact)

        Snackbar.make(findViewById<View>(ViewIds.coordinatorLayoutSnackBar), R.string.favorites_snackbar_delete, Snackbar.LENGTH_LONG)
                .setAction(R.string.favorites_snackbar_delete_undo) {
                    Analytics.instance.favoritesTracker.trackUndoDelete()
                    viewModel.undoDelete()
                }
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(snackbar: Snackbar?, event: Int) {
                        super.onDismissed(snackbar, event)
                        // ACTION means undo was tapped and undoDelete already cleared the pending
                        // actions; CONSECUTIVE means a newer snackbar replaced this one after its
                        // deleteFact call had already committed this deletion. Timeout, swipe or
                        // manual dismissal falls through to commit.
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION || event == Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE) {
                            return
                        }

                        viewModel.commitDelete()
                    }
                })
                .show()
    }

}
