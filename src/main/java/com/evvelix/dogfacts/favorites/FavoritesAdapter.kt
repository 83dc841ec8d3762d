/*
 * A RecyclerView adapter that keeps its own ArrayList copy of the fact strings and renders one
 * fact per row. updateFacts swaps in a new list, animating the changes with DiffUtil once the
 * adapter already holds items. Each row's favorite icon reports its currently bound fact to the
 * constructor callback, and its share icon logs the share and passes the fact to ShareHelper.
 */
package com.evvelix.dogfacts.favorites

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.R.id as ViewIds
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.ShareHelper

class FavoritesAdapter(val onFavoriteClickListener: ((String) -> Unit)) : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {

    private val facts: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.favorite_item, parent, false))
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.showFact(facts[position])
    }

    override fun getItemCount(): Int {
        return facts.size
    }

    /**
     * The callback holds a reference to this.facts, not a copy, so the diff must be computed
     * before the list is cleared. Because facts is a separate copy, the old state survives even
     * when the caller edits and re-sends the same list object. For example, old [a,b,c] and new
     * [a,c] dispatch a single removal at position 1. When the adapter was empty, it does a full
     * refresh instead.
     */
    fun updateFacts(facts: List<String>) {
        var result: DiffUtil.DiffResult? = null
        if (this.facts.size > 0) {
            result = DiffUtil.calculateDiff(FactsDiffCallback(facts, this.facts))
        }
        this.facts.clear()
        this.facts.addAll(facts)
        if (result != null) {
            result.dispatchUpdatesTo(this)
        } else {
            notifyDataSetChanged()
        }
    }

    inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The click listener set in init reads this field when the icon is tapped, so a recycled
         * holder reports the fact that showFact bound last.
         */
        private var fact: String = ""

        init {
            itemView.findViewById<ImageView>(ViewIds.imageViewFavorite).setOnClickListener {
                this@FavoritesAdapter.onFavoriteClickListener.invoke(this.fact)
            }
        }

        fun showFact(fact: String) {
            this.fact = fact

            itemView.findViewById<TextView>(ViewIds.textViewFavoriteFact).apply {
                text = fact
            }
            itemView.findViewById<ImageView>(ViewIds.imageViewShare).setOnClickListener {
                Analytics.instance.favoritesTracker.trackShare()
                ShareHelper.shareFact(fact)
            }
        }

    }

    /**
     * Items count as the same, and as unchanged, only when the strings are equal, so an edited
     * fact shows up as a removal plus an insertion.
     */
    class FactsDiffCallback (private val newFacts: List<String>, private val oldFacts: List<String>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldFacts.size
        }

        override fun getNewListSize(): Int {
            return newFacts.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return newFacts[newItemPosition] == oldFacts[oldItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return newFacts[newItemPosition] == oldFacts[oldItemPosition]
        }

    }

}
