/*
 * Builds the pending broadcast that asks the order widget to update itself, and refreshes widgets
 * at app start through WidgetUpdater.
 */
package refresh

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.norneno.presentation.feature.widget.WidgetUpdater

/**
 * Обновление виджета заказа: широковещательный интент виджету с его идентификатором.
 */
object RefreshIntentFactory {

    /**
     * The widget receiver is addressed by class name, so renaming that class breaks the explicit
     * intent.
     */
    const val WIDGET_CLASS = "com.norneno.presentation.feature.widget.TimeOrderAppWidget"

    /**
     * Виджеты на экране показывают текущее состояние заказа, когда приложение открыто.
     */
    fun init(context: Context) {
        WidgetUpdater.update(context)
    }

    fun createRefreshIntent(context: Context, appWidgetId: Int): PendingIntent {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context.packageName, WIDGET_CLASS))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            .putExtra("UPDATE_APPWIDGET", true)
        // The widget id is the request code, so each widget keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
