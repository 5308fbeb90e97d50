/*
 * Handles Firebase Cloud Messaging pushes and stores refreshed tokens. onMessageReceived reads the
 * "action" key from the data payload and picks a deep-link target and PushType. It posts the
 * notification through showNotification, and some actions then notify PushActionHandler,
 * PushTracker or the widget. The companion's PushStatusParser is one instance shared by every
 * service instance and by callers of statusParser(). It parses feedback pushes and decides whether
 * chat pushes are shown.
 */
package com.norneno.data.ws.services

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.AppFragmentStatus
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.push.PushType
import com.norneno.domain.l.a.PushActionHandler
import com.norneno.presentation.feature.widget.WidgetUpdater
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import f.c.f.c.m.PushStatusParser
import f.c.f.c.s.NotificationBuilder
import i2.ResourceUtils
import f.c.b.d.PushTracker
import settings.AppSettings

class NorneNoPushService : FirebaseMessagingService() {

    companion object {
        /**
         * Kept in the companion so it outlives each short-lived service instance.
         */
        private var pushStatusParser = PushStatusParser()

        fun statusParser() = pushStatusParser
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // Android ignores a repeat creation of an existing channel id, apart from name updates, so
        // this is harmless on every notification. The id "Push" must match the channel id passed
        // to NotificationBuilder in showNotification.
        NotificationChannel(
                "Push",
                ResourceUtils.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
        ).let { notificationChannel ->
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .createNotificationChannels(listOf(notificationChannel))
        }
    }

    private fun showNotification(title: String?, msg: String?, deepLinkType: MenuTypeItem, type: PushType) {
        val notification = NotificationBuilder(this).build(title, msg, "Push", deepLinkType, type)
        NotificationManagerCompat.from(this@NorneNoPushService).apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel()
            }
            // The id comes from the PushType ordinal, so a new push of the same type replaces the
            // earlier one, while different types stay side by side. Reordering PushType changes
            // these ids.
            notify(type.ordinal, notification)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        println("PUSHHHHHHH")
        println(data)

        // A payload without "action" becomes "no", which falls through to the generic else branch.
        when (val action = data["action"] ?: "no") {
            "write_feedback" -> {
                val regionalSettings = AppSettings.getRegionalSettings()
                // A null anywhere in the settings chain counts as no feedback support, so the
                // notification opens MENU instead of REVIEWS.
                val isSupportFeedback = regionalSettings?.info?.options?.isSupportFeedback ?: false
                showNotification(
                    data["title"],
                    data["message"],
                    if (isSupportFeedback)
                    MenuTypeItem.REVIEWS
                else
                        MenuTypeItem.MENU,
                    PushType.WRITE_FEEDBACK
                )
                // Runs after the notification is posted and receives the raw, possibly null, id
                // and type strings.
                pushStatusParser.parseFeedback(data["feedback_id"], data["feedback_type"])
            }
            "change_status_order" -> {
                showNotification(
                        data["title"],
                        data["message"],
                        MenuTypeItem.ORDER_HISTORY,
                        type = PushType.ORDER
                )
                // The push is tracked before the order-status handler and the widget refresh run.
                PushTracker.instance.track(PushType.ORDER)
                PushActionHandler.onOrderStatusChanged(this)
                WidgetUpdater.update(this)
            }
            "bonuses_expiration", "bonuses_accrual" -> {
                showNotification(
                        title = data["title"],
                        msg = data["message"],
                        deepLinkType = MenuTypeItem.MENU,
                        type = if (action == "bonuses_expiration") PushType.BONUSES_EXPIRE else PushType.BONUSES_ACCRUAL
                )
                PushActionHandler.onBonuses(this, data["message"])
                PushTracker.instance.track(if (action == "bonuses_expiration") PushType.BONUSES_EXPIRE else PushType.BONUSES_ACCRUAL)
            }
            "new_special_offer" -> {
                showNotification(
                        data["title"],
                        data["message"],
                        MenuTypeItem.SALE,
                        type = PushType.SALE
                )
                PushActionHandler.onSpecialOffer(this)
                PushTracker.instance.track(PushType.SALE)
            }
            "new_message" -> {
                // The status is derived from the message text. Only NOT_OPEN and ANOTHER produce a
                // notification, and no chat push is tracked in any case.
                val status = pushStatusParser.parseStatus(data["message"])
                println(status)
                when (status) {
                    AppFragmentStatus.NOT_OPEN,
                    AppFragmentStatus.ANOTHER -> showNotification(data["title"], data["message"], MenuTypeItem.CHAT, PushType.PLAIN)
                    else -> {
                    }
                }
            }
            else -> {
                showNotification(
                        data["title"],
                        data["message"],
                        MenuTypeItem.NOTIFICATION,
                        type = PushType.PLAIN
                )
                // The notification is posted as PLAIN but tracked as NOTIFICATION.
                PushTracker.instance.track(PushType.NOTIFICATION)
            }
        }

    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // The new token is only saved locally here.
        AppSettings.saveFirebaseToken(newToken)
    }
}
