/*
 * Contract for the order-details screen: a loading state, showing one order, and the click actions
 * for cancel, pay, repeat and feedback.
 */
package historydetails

import com.norneno.data.dto.history.Order

/**
 * Экран подробностей заказа.
 */
interface HistoryDetailsView {
    fun showLoading()
    fun hideLoading()
    fun showOrder(order: Order)
    fun setCancelClick(action: () -> Unit)
    fun setPayClick(action: () -> Unit)
    fun setRepeatClick(action: () -> Unit)
    fun setWriteFeedback(action: () -> Unit)
}
