/*
 * Holds the favorites list as LiveData, loaded from FactRepository when the view model is created,
 * and supports a two-step delete. deleteFact removes the fact from the list right away and stores
 * an undo closure and a commit closure. commitDelete or undoDelete runs one of them and clears
 * both. A new deleteFact commits any pending deletion first, so at most one deletion awaits a
 * decision.
 */
package com.evvelix.dogfacts.favorites

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.evvelix.dogfacts.repository.FactRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FavoritesViewModel : ViewModel() {

    val favorites = MutableLiveData<List<String>>()
    private val disposables = CompositeDisposable()
    private var undoAction: (() -> Unit)? = null
    private var commitAction: (() -> Unit)? = null

    init {
        loadFavorites()
    }

    /**
     * Each emission is mapped to its fact text on the main thread. The subscription is kept so
     * that onCleared can cancel it.
     */
    private fun loadFavorites() {
        disposables.add(
                FactRepository.getFavorites()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { favorites ->
                            this@FavoritesViewModel.favorites.value = favorites.map { fact -> fact.fact }
                        }
        )
    }

    /**
     * The list is changed in place and set again so observers are notified. For example, deleting
     * b from [a,b,c] stores index 1 and publishes [a,c]; undo then inserts b at 1, giving [a,b,c]
     * again.
     */
    fun deleteFact(fact: String) {
        commitAction?.invoke()

        val favorites = this.favorites.value as MutableList<String>
        val index = favorites.indexOf(fact)
        favorites.removeAt(index)
        this.favorites.value = favorites

        undoAction = {
            val newFavorites = this.favorites.value as MutableList<String>
            newFavorites.add(index, fact)
            this.favorites.value = newFavorites
        }
        // The repository deletion is deferred until commitDelete, or until the next deleteFact
        // call.
        commitAction = {
            FactRepository.deleteFavorite(fact)
        }
    }

    fun commitDelete() {
        commitAction?.invoke()
        undoAction = null
        commitAction = null
    }

    fun undoDelete() {
        undoAction?.invoke()
        undoAction = null
        commitAction = null
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

}
