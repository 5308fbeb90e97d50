/*
 * Sends a refresh intent to each placed widget of the RefreshIntentFactory.WIDGET_CLASS class.
 */
package com.norneno.presentation.feature.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import refresh.RefreshIntentFactory

/**
 * Просит виджеты заказа обновиться.
 */
object WidgetUpdater {

    fun update(context: Context) {
        // With no manager nothing is sent; with no widgets the loop is empty.
        val ids = AppWidgetManager.getInstance(context)
            ?.getAppWidgetIds(ComponentName(context.packageName, RefreshIntentFactory.WIDGET_CLASS)) ?: return
        ids.forEach { RefreshIntentFactory.createRefreshIntent(context, it).send() }
    }
}
