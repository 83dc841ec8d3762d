/*
 * Robolectric tests of the favorites screen and FavoritesViewModel over the Room database. They
 * cover the empty card or the list of saved facts, share and back from a row, and the landscape
 * grid. They also cover deleting with a snackbar undo, where the delete is written only later.
 * setUp empties all tables, so each test starts with no favorites.
 */
package com.evvelix.dogfacts

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.evvelix.catfacts.R as AppR
import com.evvelix.dogfacts.application.Hashing
import com.evvelix.dogfacts.favorites.FavoritesActivity
import com.evvelix.dogfacts.favorites.FavoritesViewModel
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
class FavoritesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = FactsDatabase.INSTANCE.getFactDao()

    @Before
    fun setUp() {
        TestServer.reset()
        // Clearing runs through offMain because Room rejects database work on the main thread.
        offMain { FactsDatabase.INSTANCE.clearAllTables() }
    }

    private fun save(vararg facts: String) = facts.forEach { offMain { dao.insert(FactEntity(Hashing.md5(it), it)) } }
    private fun stored() = offMain { dao.getAll().blockingGet().map { it.fact } }

    private fun openWithRows(count: Int): Pair<FavoritesActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewFavorites)
        // Both counts are checked so the rows are laid out, not only bound in the adapter, before
        // row() looks them up.
        waitFor { list.adapter!!.itemCount == count && list.childCount == count }
        return activity to list
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheSavedFactsOrTheEmptyCard() {
        var activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.cardViewEmptyFavorites).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recyclerViewFavorites).visibility)

        // Saving after the first screen is open shows that a freshly built screen picks up the new
        // rows. The rows come back in insert order.
        save("Cats see well in dim light.", "Cats have fewer taste buds than dogs.")
        val (listActivity, list) = openWithRows(2)
        assertTrue(list.layoutManager is LinearLayoutManager)
        assertEquals(View.GONE, listActivity.findViewById<View>(R.id.cardViewEmptyFavorites).visibility)
        assertEquals("Cats see well in dim light.", list.row(0).findViewById<TextView>(R.id.textViewFavoriteFact).text.toString())

        list.row(1).findViewById<View>(R.id.imageViewShare).performClick()
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Cats have fewer taste buds than dogs."))

        listActivity.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        assertTrue(listActivity.isFinishing)

        // The +land qualifier makes the next activity use its landscape layout, which the test
        // expects to be a staggered grid with two spans.
        RuntimeEnvironment.setQualifiers("+land")
        activity = Robolectric.buildActivity(FavoritesActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerViewFavorites).layoutManager
        assertEquals(2, (grid as StaggeredGridLayoutManager).spanCount)
    }

    @Test
    fun deletingARowOffersUndoAndCommitsWhenTheSnackbarGoes() {
        save("Cats drink by lapping.", "Cats sweat through their paws.")
        val (activity, list) = openWithRows(2)
        list.row(0).findViewById<View>(R.id.imageViewFavorite).performClick()
        // The row leaves the list at once, while the database keeps it until the delete is
        // committed.
        waitFor { list.adapter!!.itemCount == 1 }
        val bar = activity.findViewById<View>(R.id.coordinatorLayoutSnackBar)
        assertEquals(app.getString(AppR.string.favorites_snackbar_delete),
                bar.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())

        bar.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
        // Five seconds of main-looper time lets the snackbar go. Because undo was tapped, nothing
        // was written and both facts stay stored.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(5))
        assertEquals(2, stored().size)

        list.row(0).findViewById<View>(R.id.imageViewFavorite).performClick()
        // This time the snackbar goes without undo, which commits the delete of the first fact.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(5))
        waitFor { stored() == listOf("Cats sweat through their paws.") }
    }

    @Test
    fun aSecondDeleteCommitsThePendingOneAndUndoRestoresThePosition() {
        save("a", "b", "c")
        // The model is used directly, without an activity, and loads the three saved facts itself.
        val model = FavoritesViewModel()
        waitFor { model.favorites.value?.size == 3 }
        model.deleteFact("b")
        assertEquals(listOf("a", "c"), model.favorites.value)
        // Undo puts "b" back in its old middle position, not at the end.
        model.undoDelete()
        assertEquals(listOf("a", "b", "c"), model.favorites.value)

        model.deleteFact("a")
        // A second delete while one is pending commits the pending one. After deleting "a" and
        // then "c", the list shows [b] and the store holds [b, c], because "a" was written.
        // commitDelete then writes "c", which leaves [b].
        model.deleteFact("c")
        assertEquals(listOf("b"), model.favorites.value)
        waitFor { stored() == listOf("b", "c") }
        model.commitDelete()
        waitFor { stored() == listOf("b") }
    }
}
