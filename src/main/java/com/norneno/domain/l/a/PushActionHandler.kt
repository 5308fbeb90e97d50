/*
 * Turns push events into broadcasts for MessageReceiver actions: order status changed, catalog
 * changed for special offers, and a text message for bonuses.
 */
package com.norneno.domain.l.a

import android.content.Context
import android.content.Intent
import receiver.MessageReceiver

/**
 * Реакция приложения на push-сообщения: сообщения открытому экрану (MessageReceiver).
 */
object PushActionHandler {

    fun onOrderStatusChanged(context: Context) {
        send(context, Intent(MessageReceiver.ACTION_ORDER_STATUS_CHANGED))
    }

    fun onSpecialOffer(context: Context) {
        send(context, Intent(MessageReceiver.ACTION_CATALOG_CHANGED))
    }

    fun onBonuses(context: Context, message: String?) {
        // No text, no broadcast.
        message ?: return
        send(context, Intent(MessageReceiver.ACTION_MESSAGE).putExtra(MessageReceiver.EXTRA_MESSAGE, message))
    }

    private fun send(context: Context, intent: Intent) {
        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(intent.setPackage(context.packageName))
    }
}
