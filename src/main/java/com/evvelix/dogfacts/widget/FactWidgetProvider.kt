/*
 * Drives a home-screen widget. Each update first shows a loading state, then fetches a random fact
 * from FactRepository, then shows the fact text and its image, or an error text if the fetch
 * fails. Every state rebuilds the same layout's RemoteViews and re-attaches two click targets. The
 * next button broadcasts an update back to this provider for the same widget IDs, which restarts
 * the cycle. Tapping the layout opens FactActivity, carrying the fact once one is loaded.
 * Enabling, deleting and next taps are reported to Analytics.
 */
package com.evvelix.dogfacts.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews
import com.bumptech.glide.request.target.AppWidgetTarget
import com.evvelix.catfacts.R
import com.evvelix.dogfacts.analytics.Analytics
import com.evvelix.dogfacts.application.GlideApp
import com.evvelix.dogfacts.randomfact.FactActivity
import com.evvelix.dogfacts.randomfact.RandomFact
import com.evvelix.dogfacts.repository.FactRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action

class FactWidgetProvider: AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.d("FactWidgetProvider", "onEnabled")
        Analytics.instance.widgetEnabled()
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        Analytics.instance.widgetDeleted()
    }

    /**
     * The base class routes update broadcasts to onUpdate. The extra is set only on the next-fact
     * intent built in setClickIntents, so it tells user taps apart from system-scheduled updates.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if (intent.hasExtra("EXTRA_FROM_NEXT")) {
            Analytics.instance.widgetNextTap()
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.d("FactWidgetProvider", "onUpdate")
        // Loading views are pushed before the fetch starts, so the widget changes at once and
        // still has working click targets while it waits.
        setLoadingViews(appWidgetManager, context, appWidgetIds)
        // observeOn moves both callbacks to the main thread, where RemoteViews are updated and
        // where Glide's into must be called.
        FactRepository.fetchRandomFact()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(NoOpAction)
                .subscribe({ randomFact ->
                    updateWidgetView(appWidgetManager,
                            context,
                            appWidgetIds,
                            randomFact)
                }, {
                    // On any fetch error, the widget shows the error text and keeps the next
                    // button active, so a tap retries the fetch.
                    setErrorViews(appWidgetManager,
                            context,
                            appWidgetIds)
                })
    }

    /**
     * Sets the error state on the widget views.
     */
    private fun setErrorViews(manager: AppWidgetManager,
                              context: Context,
                              appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.fact_widget)
        views.setTextViewText(R.id.textViewWidgetFact, context.getString(R.string.widget_error))
        // Clears any bitmap that an earlier AppWidgetTarget pushed for a previous fact.
        views.setImageViewBitmap(R.id.imageViewWidgetImage, null)
        setClickIntents(views, context, appWidgetIds, null)
        manager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * Sets the loading state on the widget views.
     */
    private fun setLoadingViews(manager: AppWidgetManager,
                                context: Context,
                                appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.fact_widget)
        views.setTextViewText(R.id.textViewWidgetFact, context.getString(R.string.widget_loading))
        views.setImageViewBitmap(R.id.imageViewWidgetImage, null)
        setClickIntents(views, context, appWidgetIds, null)
        manager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * When the fact is loaded, we update the views used as well as intents associated with it
     * and start loading the image into the widget.
     */
    private fun updateWidgetView(manager: AppWidgetManager,
                                 context: Context,
                                 appWidgetIds: IntArray,
                                 randomFact: RandomFact) {
        Log.d("FactWidgetProvider", "updateWidgetView: $randomFact")
        var views = RemoteViews(context.packageName, R.layout.fact_widget)
        views.setTextViewText(R.id.textViewWidgetFact, randomFact.fact)
        setClickIntents(views, context, appWidgetIds, randomFact)
        // Glide loads the image asynchronously, scaled to 480x342. AppWidgetTarget then pushes
        // these same views again to all the IDs once the placeholder or the bitmap is ready.
        GlideApp.with(context)
                .asBitmap()
                .load(randomFact.imageUrl)
                .override(480, 342)
                .dontAnimate()
                .placeholder(R.drawable.icv_place_holder)
                .into(AppWidgetTarget(context, R.id.imageViewWidgetImage, views, *appWidgetIds))
        // Pushes the text now, so the fact appears before its image finishes loading.
        manager.updateAppWidget(appWidgetIds, views)
    }

    /**
     * Sets the click intents for the next-fact button and the widget layout.
     */
    private fun setClickIntents(views: RemoteViews,
                                context: Context,
                                appWidgetIds: IntArray,
                                randomFact: RandomFact?) {
        var nextFactIntent = Intent(context, FactWidgetProvider::class.java)
        // The update action together with EXTRA_APPWIDGET_IDS makes this broadcast arrive in
        // onUpdate for exactly these widgets.
        nextFactIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        nextFactIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        nextFactIntent.putExtra("EXTRA_FROM_NEXT", true)
        views.setOnClickPendingIntent(R.id.textViewWidgetNextFact,
                PendingIntent.getBroadcast(context, 1, nextFactIntent, PendingIntent.FLAG_CANCEL_CURRENT))
        var factIntent = Intent(context, FactActivity::class.java)
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK makes
        // FactActivity open in a fresh task.
        factIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // In the loading and error states, the activity is opened without fact extras.
        if (randomFact != null) {
            factIntent.putExtra("EXTRA_FACT", randomFact.fact)
            factIntent.putExtra("EXTRA_FROM", "WIDGET")
            factIntent.putExtra("EXTRA_IMAGE_URL", randomFact.imageUrl)
        }
        views.setOnClickPendingIntent(R.id.layoutWidget,
                PendingIntent.getActivity(context, 2, factIntent, PendingIntent.FLAG_CANCEL_CURRENT))
    }

    private object NoOpAction: Action {
        override fun run() {
        }
    }

    companion object

}
