/*
 * Builds FactViewModel from the fact and image URL taken from the launching Intent, whatever class
 * is requested.
 */
package com.evvelix.dogfacts.randomfact

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class FactViewModelFactory(
        private val fact: String,
        private val imageUrl: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return FactViewModel(fact, imageUrl) as T
    }

}
