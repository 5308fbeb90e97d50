/*
 * Turns a history order into titled sections for its details screen, each title mapping to its
 * rows. The common section holds number, time, status and payment rows. The second section is the
 * pickup point when the order has one, otherwise the delivery address. The basket and
 * operation-history sections come back with empty row lists.
 */
package orderfields

import android.content.Context
import b2.OrderStatusHelper
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderTitleModel
import com.norneno.data.dto.payment.PaymentStatusManager
import com.norneno.data.dto.textdata.TextDataModelName
import icons.FieldItem
import m1.AppModeHolder
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Разделы подробностей заказа (заголовок раздела - его строки): общее, адрес или точка самовывоза, корзина, история.
 */
object OrderFieldsBuilder {

    fun build(context: Context, order: Order): Map<String, List<FieldItem>> {
        // The order time is formatted in the app's configured time zone, not the device zone, with
        // the details date-time pattern.
        val format = SimpleDateFormat(AppModeHolder.dateTimeDetailsFormat(), Locale.getDefault()).apply { timeZone = AppModeHolder.getTimeZone() }
        // listOfNotNull drops the number row when the order has no number, and both payment rows
        // when it has no payment.
        val common = listOfNotNull(
            order.number?.let { row(context, TextDataModelName.ORDER_NUMBER, it) },
            row(context, TextDataModelName.ORDER_TIME, format.format(order.date)),
            row(context, TextDataModelName.ORDER_STATUS, OrderStatusHelper.statusText(order)),
            order.payment?.let { row(context, TextDataModelName.ORDER_HISTORY_PAYMENT_TYPE, it.getName()) },
            order.payment?.let { row(context, TextDataModelName.ORDER_HISTORY_PAY_STATUS, PaymentStatusManager.translate(it.status)) },
        )
        // A non-null pickup text picks the pickup title; a null one falls back to the address
        // title and the order's address string.
        val place = pickupText(order)?.let { context.getString(R.string.history_details_pickup) to it }
            ?: title(context, PersonalFields.ADDRESS) to order.getAddressString()
        // linkedMapOf keeps insertion order, so the sections reach the screen in exactly this
        // order.
        return linkedMapOf(
            title(context, PersonalFields.COMMON_INFORMATION) to common,
            place.first to listOf(OrderTitleModel(TextDataModelName.ORDER_HISTORY, "", place.second)),
            title(context, PersonalFields.BASKET) to emptyList(),
            title(context, PersonalFields.HISTORY_OPERATION) to emptyList(),
        )
    }

    /**
     * Точка самовывоза заказа: название и адрес; null - заказ с доставкой.
     */
    fun pickupText(order: Order): String? = order.pickupAddress?.getShowingPickupAddress(withComma = true)

    private fun title(context: Context, fields: PersonalFields) = context.getString(fields.getDescription())

    private fun row(context: Context, name: TextDataModelName, value: String) = OrderTitleModel(name, context.getString(name.hintResId), value)
}
