package orders

import com.norneno.presentation.feature.widget.WidgetUpdater
import e1.ApplicationHolder

/**
 * Статус заказа изменился: виджеты заказа обновляются.
 */
object OrderStatusNotifier {

    fun onStatusChanged() {
        WidgetUpdater.update(ApplicationHolder.getInstance().application)
    }
}
