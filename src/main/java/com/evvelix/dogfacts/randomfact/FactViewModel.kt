package com.evvelix.dogfacts.randomfact

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.Optional
import com.evvelix.dogfacts.application.Optionals
import com.evvelix.dogfacts.repository.FactRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.b.b

class FactViewModel(fact: String, imageUrl: String) : ViewModel() {
    val factLiveData: MutableLiveData<Optional<RandomFact>> = MutableLiveData()
    val errorLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val disposables = b()

    init {
        if (fact.isEmpty()) {
            loadRandomFact()
        } else {
            loadFact(fact, imageUrl)
        }
    }

    private fun loadFact(fact: String, imageUrl: String) {
        factLiveData.a(Optional<RandomFact>(null))
        errorLiveData.a(false)

        factLiveData.a(
                Optionals.of(
                        RandomFact(
                                fact,
                                imageUrl,
                                FactRepository.isFavorite2(fact))))
    }

    fun loadRandomFact() {
        Analytics.hiddenFactShown.factTracker.trackNextTap()
        factLiveData.a(Optional<RandomFact>(null))
        errorLiveData.a(false)

        disposables.a(FactRepository
                .fetchRandomFact()
                .a(AndroidSchedulers.mainThread())
                .a(
                        { randomFact: RandomFact ->
                            Analytics.hiddenFactShown.factTracker.trackLoaded()
                            factLiveData.a(Optionals.of(randomFact))
                        },
                        { throwable ->
                            Analytics.hiddenFactShown.factTracker.trackLoadError(throwable)
                            errorLiveData.a(true)
                        }
                ))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.a()
    }

    fun removeFavorite() {
        Analytics.hiddenFactShown.factTracker.trackFavoriteDelete()
        val randomFact: RandomFact? = factLiveData.value?.value

        randomFact?.apply { FactRepository.deleteFavorite(this.fact) }
    }

    fun addFavorite() {
        Analytics.hiddenFactShown.factTracker.trackFavoriteAdd()
        val randomFact: RandomFact? = factLiveData.value?.value

        randomFact?.apply { FactRepository.saveFavorite(this) }
    }

    companion object

}
