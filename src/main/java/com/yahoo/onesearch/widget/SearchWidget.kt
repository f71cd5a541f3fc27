/*
 * Home-screen widget provider that turns every placed widget into a tap target opening the search
 * screen. It logs one analytics event when the first widget is added and one when the last is
 * removed. onReceive must run first: it builds the logger, preferences and install checker before
 * super.onReceive dispatches to onUpdate, onEnabled or onDeleted. The boolean preference
 * widget_install records whether the install event has been logged, so repeated enable or delete
 * broadcasts do not log twice.
 */
package com.yahoo.onesearch.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.RemoteViews

import com.yahoo.onesearch.R
import com.yahoo.onesearch.SearchApp
import com.yahoo.onesearch.search.SearchActivity

import app.db.AppComponentImpl
import onesearch.instrumentation.InstrumentationData
import app.launch.WebNavigator
import app.widget.WidgetInstallChecker

import app.tracking.AnalyticsTracker
import app.tracking.EventCategory
import app.tracking.AnalyticsLogger

class SearchWidget : AppWidgetProvider() {
    private val layoutId: Int = R.layout.search_widget
    private val tag = SearchWidget::class.java.simpleName
    /**
     * These three lateinit fields are set on every onReceive call. Reading them from a callback
     * not reached through onReceive would throw.
     */
    private lateinit var sharedPrefs: SharedPreferences
    private lateinit var widgetInstallChecker: WidgetInstallChecker
    private lateinit var logger: AnalyticsTracker

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val widgetCount = appWidgetIds.size
        for (i in 0 until widgetCount) {
            val widgetId = appWidgetIds[i]
            val remoteViews = RemoteViews(context.packageName, layoutId)

            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra("WIDGET_SEARCH_EXTRA", true)
            }
            // Request code 0 and an identical intent for every widget make all widgets share one
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras instead of creating another.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            remoteViews.setOnClickPendingIntent(R.id.widgetContainer, pendingIntent)
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }

    override fun onEnabled(context: Context) {
        // onEnabled fires for the first widget instance. The flag then stays true until the delete
        // path clears it.
        if (!sharedPrefs.getBoolean("widget_install", false)) {
            sharedPrefs.edit().putBoolean("widget_install", true).apply()
            logEvent("widget_install", "widget_added", context)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray?) {
        if (sharedPrefs.getBoolean("widget_install", false)) {
            // onDeleted runs for each removal. The event is logged and the flag reset only once
            // the checker reports that no widgets are left.
            if (!widgetInstallChecker.hasInstalledWidgets()) {
                logEvent("widget_delete", "widget_deleted", context)
                sharedPrefs.edit().putBoolean("widget_install", false).apply()
            }
        }
    }

    private fun logEvent(event: String, action: String, context: Context?) {
        val logParams = InstrumentationData(actn = action, sec = "widget", slk = "widget", t2View = "new",
                targurl = "search", trigSrc = "widget")

        logger.track(event, EventCategory.UNCATEGORIZED, logParams.toLoggingMap(context))
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val searchApp = (context.applicationContext) as SearchApp

        // A new logger is built for each broadcast, using the app's space id and the
        // instrumentation url.
        logger = AnalyticsLogger(context, context.getString(R.string.SPACE_ID), WebNavigator.getI13nUrl(context))
        // Both casts assume the application is SearchApp and its component is AppComponentImpl.
        // Otherwise a ClassCastException is thrown before any widget callback runs.
        val appComponent = searchApp.appComponent as AppComponentImpl
        sharedPrefs = appComponent.sharedPreferences.get()
        widgetInstallChecker = WidgetInstallChecker(appComponent.context.get())
        super.onReceive(context, intent)
    }
}
