/*
 * Shows the client's notifications as a list page: ListPageFragment runs MessagesRequest, takes
 * the notifications out of the response and binds each one into an item_notification row view.
 */
package notifications

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.Notification
import com.norneno.data.ws.response.NotificationResponse
import com.norneno.presentation.feature.notification.view.NotificationItemView
import page.ListPageFragment
import requests.MessagesRequest

/**
 * Уведомления клиента (MenuTypeItem.NOTIFICATION), новые сверху.
 */
class NotificationFragment :
    ListPageFragment<Notification, NotificationItemView, NotificationResponse>(R.string.side_notifications, R.layout.item_notification) {

    override fun request() = MessagesRequest()

    /**
     * A null notification list stays null here; ListPageFragment then caches and shows it as an
     * empty list.
     */
    override fun itemsOf(response: NotificationResponse) = response.getNotifications()?.sortedByDescending { it.date }

    override fun bind(row: NotificationItemView, item: Notification) = row.bind(item)
}
