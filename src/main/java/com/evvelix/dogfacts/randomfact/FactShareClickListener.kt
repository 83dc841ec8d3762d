/*
 * Logs a share event, then shares the text of the fact given at construction through ShareHelper.
 */
package com.evvelix.dogfacts.randomfact

import android.view.View

import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.ShareHelper

class FactShareClickListener(
        private val randomFact: RandomFact
) : View.OnClickListener {
    override fun onClick(view: View?) {
        Analytics.instance.factTracker.trackFavoriteShare()
        ShareHelper.shareFact(randomFact.fact)
    }

}
