/*
 * Builds a push notification where both a tap and a swipe-away start MainActivity. Both intents
 * carry the push type and the target menu item as extras and are told apart by their action.
 */
package f.c.f.c.s

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.presentation.feature.main.activity.MainActivity

/**
 * Уведомление push-сообщения: нажатие открывает раздел deepLinkType, удаление тоже сообщается приложению.
 */
class NotificationBuilder(private val context: Context) {

    /**
     * A missing title falls back to the app name, and a tap clears the notification.
     */
    fun build(title: String?, msg: String?, channelId: String, deepLinkType: MenuTypeItem, type: PushType): Notification =
        NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title ?: context.getString(R.string.app_name))
            .setContentText(msg)
            .setAutoCancel(true)
            .setContentIntent(intent("PUSH_ACTION_OPEN", deepLinkType, type))
            .setDeleteIntent(intent("PUSH_ACTION_DELETE", deepLinkType, type))
            .build()

    private fun intent(action: String, deepLinkType: MenuTypeItem, type: PushType): PendingIntent {
        // SINGLE_TOP sends the intent to a MainActivity already on top through onNewIntent instead
        // of creating another one.
        val intent = Intent(context, MainActivity::class.java)
            .setAction(action)
            .putExtra("PUSH_TYPE", type)
            .putExtra("EXTRA_TYPE_ITEM", deepLinkType)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The request codes keep the pending intents apart by push type and action: open uses
        // ordinal*2 and delete uses ordinal*2+1, so ordinal 3 gives 6 and 7. FLAG_UPDATE_CURRENT
        // swaps in the new extras for an existing intent with the same code.
        return PendingIntent.getActivity(context, type.ordinal * 2 + if (action == "PUSH_ACTION_OPEN") 0 else 1, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
