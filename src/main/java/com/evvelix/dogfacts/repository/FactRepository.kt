package com.evvelix.dogfacts.repository

import com.evvelix.dogfacts.application.Hashing
import com.evvelix.dogfacts.network.FactRequest
import com.evvelix.dogfacts.network.ImageRequest
import com.evvelix.dogfacts.randomfact.RandomFact
import com.evvelix.dogfacts.storage.FactsDatabase
import com.evvelix.dogfacts.storage.FavoriteEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

object FactRepository {

    fun isFavorite(fact: String): Single<Boolean> {
        return FactsDatabase.INSTANCE
                .favoriteDao()
                .findByHash(Hashing.hash(fact))
                .map { it.isNotEmpty() }
    }

    fun fetchRandomFact(): Observable<RandomFact> {
        return Observable.zip(
                FactRequest().fetch(),
                ImageRequest().fetch(),
                BiFunction<String, String, RandomFact> { fact, image ->
                    RandomFact(fact, image, isFavorite(fact))
                }
        )
    }

    fun saveFavorite(randomFact: RandomFact) {
        Completable.fromRunnable(FavoriteSaveTask(randomFact))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    fun getFavorites(): Observable<List<FavoriteEntity>> {
        return FactsDatabase.INSTANCE
                .favoriteDao()
                .all
                .subscribeOn(Schedulers.io())
                .toObservable()
    }

    fun deleteFavorite(fact: String) {
        Completable.fromRunnable(FavoriteDeleteTask(fact))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    private class FavoriteSaveTask(private val randomFact: RandomFact) : Runnable {

        override fun run() {
            val entity = FavoriteEntity(Hashing.hash(randomFact.fact), randomFact.fact)
            FactsDatabase.INSTANCE
                    .favoriteDao()
                    .insert(entity)
        }

    }

    private class FavoriteDeleteTask(private val fact: String) : Runnable {

        override fun run() {
            FactsDatabase.INSTANCE
                    .favoriteDao()
                    .deleteByHash(Hashing.hash(fact))
        }

    }

}
