/*
 * A singleton that connects the network requests to the favorites database. Stored favorites are
 * keyed by Hashing.md5 of the fact text, so lookups and deletes need exactly the same text that
 * was saved. Reads come back as Rx streams, and writes run on the io scheduler without returning
 * anything to the caller.
 */
package com.evvelix.dogfacts.repository

import com.evvelix.dogfacts.application.Hashing
import com.evvelix.dogfacts.network.FactRequest
import com.evvelix.dogfacts.network.ImageRequest
import com.evvelix.dogfacts.randomfact.RandomFact
import com.evvelix.dogfacts.storage.FactsDatabase
import com.evvelix.dogfacts.storage.FactEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

object FactRepository {

    /**
     * The fact counts as a favorite when the hash query returns a non-empty list. Each RandomFact
     * built below gets its own such stream.
     */
    fun isFavorite(fact: String): Flowable<Boolean> {
        return FactsDatabase.INSTANCE
                .getFactDao()
                .getByMd5(Hashing.md5(fact))
                .map { it.isNotEmpty() }
    }

    /**
     * zip pairs one fetched fact with one fetched image. If either request fails, the combined
     * stream fails.
     */
    fun fetchRandomFact(): Observable<RandomFact> {
        return Observable.zip(
                FactRequest().fetchFact().toObservable(),
                ImageRequest().fetchImage().toObservable(),
                BiFunction<String, String, RandomFact> { fact, image ->
                    RandomFact(fact, image, isFavorite(fact))
                }
        )
    }

    /**
     * The Completable is subscribed here and not returned, so callers cannot observe when the save
     * finishes.
     */
    fun saveFavorite(randomFact: RandomFact) {
        Completable.fromRunnable(FavoriteSaveTask(randomFact))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * The DAO query is subscribed on the io scheduler. The view model moves results to the main
     * thread.
     */
    fun getFavorites(): Observable<List<FactEntity>> {
        return FactsDatabase.INSTANCE
                .getFactDao()
                .getAll()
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
            // The key is derived from the text, so saving the same fact twice produces the same
            // key.
            val entity = FactEntity(Hashing.md5(randomFact.fact), randomFact.fact)
            FactsDatabase.INSTANCE
                    .getFactDao()
                    .insert(entity)
        }

    }

    private class FavoriteDeleteTask(private val fact: String) : Runnable {

        override fun run() {
            FactsDatabase.INSTANCE
                    .getFactDao()
                    .deleteByMd5(Hashing.md5(fact))
        }

    }

}
