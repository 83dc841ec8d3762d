/*
 * Opens the system share chooser for a fact's text. The text is the share string resource, filled
 * with the fact, the app name and a store link built from the package name.
 */
package com.evvelix.dogfacts.application

import android.content.Intent
import com.evvelix.catfacts.R

internal class ShareHelper {
    companion object {
        fun shareFact(fact: String) {
            // Only the application context is used here, with no Activity, so the chooser needs
            // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
            FactsApplication.context.let {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TEXT, it.getString(R.string.share, fact,
                        it.getString(R.string.app_name),
                        "https://play.google.com/store/apps/details?id=${it.packageName}"))
                sendIntent.type = "text/plain"

                val shareIntent = Intent.createChooser(sendIntent, it.resources.getText(R.string.share_title))
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(shareIntent)
            }
        }
    }
}
