package com.evvelix.dogfacts.randomfact

import io.reactivex.f_2

data class RandomFact(
        val fact: String,
        val imageUrl: String,
        var favorite: f_2<Boolean>
)
