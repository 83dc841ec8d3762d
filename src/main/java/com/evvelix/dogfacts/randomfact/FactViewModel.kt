/*
 * Holds the fact shown by FactActivity in two LiveData streams: an Optional that is empty while
 * loading and filled with a RandomFact when ready, and an error flag. The constructor either wraps
 * a given fact at once or starts a repository fetch. The fetch result is delivered on the main
 * thread, and its subscription is dropped in onCleared. Favorite changes act on whatever fact the
 * LiveData currently holds.
 */
package com.evvelix.dogfacts.randomfact

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.Optional
import com.evvelix.dogfacts.application.Optionals
import com.evvelix.dogfacts.repository.FactRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FactViewModel(fact: String, imageUrl: String) : ViewModel() {
    val factLiveData: MutableLiveData<Optional<RandomFact>> = MutableLiveData()
    val errorLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val disposables = CompositeDisposable()

    /**
     * Runs before any observer registers, so the activity first receives the last value set here.
     */
    init {
        if (fact.isEmpty()) {
            loadRandomFact()
        } else {
            loadFact(fact, imageUrl)
        }
    }

    private fun loadFact(fact: String, imageUrl: String) {
        factLiveData.value = Optional<RandomFact>(null)
        errorLiveData.value = false

        // isFavorite supplies the stream the activity subscribes to for the heart icon.
        factLiveData.value = (
                Optionals.of(
                        RandomFact(
                                fact,
                                imageUrl,
                                FactRepository.isFavorite(fact))))
    }

    fun loadRandomFact() {
        Analytics.instance.factTracker.trackNextTap()
        // Clearing the fact and the error flag first keeps the activity in the loading state until
        // a result or an error arrives.
        factLiveData.value = Optional<RandomFact>(null)
        errorLiveData.value = false

        disposables.add(FactRepository
                .fetchRandomFact()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { randomFact: RandomFact ->
                            Analytics.instance.factTracker.trackLoaded()
                            factLiveData.value = Optionals.of(randomFact)
                        },
                        { throwable ->
                            Analytics.instance.factTracker.trackLoadError(throwable)
                            // The fact stays cleared, so the error panel is shown over the loading
                            // layout.
                            errorLiveData.value = true
                        }
                ))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun removeFavorite() {
        Analytics.instance.factTracker.trackFavoriteDelete()
        // Does nothing while loading, when no fact is held.
        val randomFact: RandomFact? = factLiveData.value?.value

        randomFact?.apply { FactRepository.deleteFavorite(this.fact) }
    }

    fun addFavorite() {
        Analytics.instance.factTracker.trackFavoriteAdd()
        val randomFact: RandomFact? = factLiveData.value?.value

        randomFact?.apply { FactRepository.saveFavorite(this) }
    }

    companion object

}
