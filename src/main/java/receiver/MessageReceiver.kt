/*
 * Broadcast receiver base that turns three app-defined actions into abstract callbacks. Subclasses
 * register it with createIntentFilter(), and onReceive routes each matching intent to onMessage,
 * onCatalogChanged or onOrderStatusChanged.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Приём сообщений push-слоя внутри приложения (см. PushActionHandler).
 */
abstract class MessageReceiver : BroadcastReceiver() {

    abstract fun onMessage(messageString: String)

    abstract fun onCatalogChanged()

    abstract fun onOrderStatusChanged()

    fun createIntentFilter(): IntentFilter = IntentFilter().apply {
        addAction(ACTION_MESSAGE)
        addAction(ACTION_CATALOG_CHANGED)
        addAction(ACTION_ORDER_STATUS_CHANGED)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // A message intent without the message extra is dropped. Actions other than these
            // three are ignored.
            ACTION_MESSAGE -> intent.getStringExtra(EXTRA_MESSAGE)?.let { onMessage(it) }
            ACTION_CATALOG_CHANGED -> onCatalogChanged()
            ACTION_ORDER_STATUS_CHANGED -> onOrderStatusChanged()
        }
    }

    companion object {
        const val ACTION_MESSAGE = "com.NorneNo.SaratovOsaka24.MESSAGE"
        const val ACTION_CATALOG_CHANGED = "com.NorneNo.SaratovOsaka24.CATALOG_CHANGED"
        const val ACTION_ORDER_STATUS_CHANGED = "com.NorneNo.SaratovOsaka24.ORDER_STATUS_CHANGED"
        const val EXTRA_MESSAGE = "message"
    }
}
