/*
 * Creates the notification channel for push messages under PUSH_CHANNEL_ID, named after the app,
 * so that push notifications can be shown.
 */
package a2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.NorneNo.SaratovOsaka24.R
import com.norneno.domain.App

/**
 * Поздний шаг запуска: канал уведомлений для push-сообщений.
 */
object AppStartup {

    const val PUSH_CHANNEL_ID = "Push"

    fun init(app: App) {
        // NotificationChannel exists only from API 26, so nothing is created on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(PUSH_CHANNEL_ID, app.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
    }
}
