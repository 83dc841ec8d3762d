/*
 * Fact text and image URL, plus a stream of favorite state.
 */
package com.evvelix.dogfacts.randomfact

import io.reactivex.Flowable

data class RandomFact(
        val fact: String,
        val imageUrl: String,
        var favorite: Flowable<Boolean>
)
