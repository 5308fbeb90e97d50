/*
 * Turns the checkout form, basket, chosen payment, delivery time and bonuses into an Order, and
 * checks beforehand that one can be placed. buildOrder reads the session user and app mode at call
 * time, so the address and the courier-or-pickup choice come from their current state. Delivery
 * cost and total are recomputed from the basket with the bonuses.
 */
package checkout

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.textdata.TextDataModelName
import contract.InputViewContract
import datetime.DateFormatter
import extensions.showDialog
import icons.FieldItem
import input.InputType
import logic.BasketCalculator
import m1.AppModeHolder
import m1.SessionHolder
import o2.positiveButton
import orderdata.Order
import q1.Basket
import java.util.Calendar
import javax.inject.Inject

/**
 * Заказ из заполненной формы оформления, корзины, оплаты и времени; проверка, что его можно отправить.
 */
class OrderManager @Inject constructor(private val basket: Basket) {

    /**
     * В корзине есть позиции, а для доставки выбран адрес; иначе - сообщение.
     */
    fun canPlaceOrder(context: Context): Boolean {
        // The empty basket is checked first, so it is the error reported when both hold; the else
        // branch returns true from the function without any dialog.
        val error = when {
            basket.isEmpty() -> R.string.checkout_error_empty
            AppModeHolder.isDelivery() && SessionHolder.getUser().address.street.isNullOrEmpty() -> R.string.checkout_error_address
            else -> return true
        }
        context.showDialog(error) { positiveButton { } }
        return false
    }

    fun buildOrder(fields: Map<FieldItem, InputViewContract>, payment: Payment, deliveryDate: Calendar?, bonusesToPay: Double): Order {
        val user = SessionHolder.getUser()
        val values = linkedMapOf<String, String>()
        // Delivery only: the saved address minus app-only keys, e.g. an address map with id and
        // street keeps just street.
        if (AppModeHolder.isDelivery()) values.putAll(user.address.getUserAddressAsMap().filterKeys { it !in ADDRESS_KEYS })
        for ((field, input) in fields) {
            // A checkbox yields true or false as text, so it is never skipped as empty; text
            // fields left empty are omitted.
            val value = if (input.inputType == InputType.CHECKBOX) input.booleanValue.toString() else input.textValue
            // A form value replaces an address value stored under the same key.
            if (value.isNotEmpty() && field.modelName !in FORM_ONLY) values[field.orderModelName] = value
        }
        // Phone format ids are put last, over any form values with the same key.
        user.senderPhoneFormatId?.let { values["sender_phone_format_id"] = it }
        user.recipientPhoneFormatId?.let { values["recipient_phone_format_id"] = it }
        val items = basket.getProducts().map { item ->
            val parameter = item.chosenParameter
            // Modifiers from every category, keeping only those chosen at least once.
            val modifiers = parameter.categoryModifiers.orEmpty().flatMap { it.modifiers.orEmpty() }.filter { it.count > 0 }
            // offerId is sent only for free items and is null otherwise.
            Order.Item(
                item.parameterId, item.name, item.count,
                parameter.getCalculatedPriceFull(item.count, true, false, item.cartSettings.modifiersMultiplier),
                modifiers.map { Order.Modifier(it.id, it.count) }, item.offerId.takeIf { item.isFreeItem },
            )
        }
        // The payment id is null for an empty payment, and the date is null when no delivery time
        // was given.
        return Order(
            if (AppModeHolder.isDelivery()) "courier" else "pickup",
            values,
            items,
            basket.getSpecialOffers().map { it.id },
            payment.id.takeUnless { payment.isEmpty() },
            deliveryDate?.let { DateFormatter("yyyy-MM-dd HH:mm:ss").format(it.time) },
            bonusesToPay,
            BasketCalculator.calculateDelivery(basket, bonusesToPay),
            BasketCalculator.calculateTotal(basket, bonusesToPay),
        )
    }

    companion object {
        /** Поля адреса, которые знает только приложение. */
        private val ADDRESS_KEYS = setOf("id", "city_id", "name", "type", "actionType", "address_id")

        /** Строки формы, которые не значения заказа (выбор адреса, способа оплаты, времени). */
        private val FORM_ONLY = setOf(
            TextDataModelName.SELECT_ADDRESS, TextDataModelName.SELECT_LOCATION, TextDataModelName.PICKUP,
            TextDataModelName.PAYMENT_TYPE, TextDataModelName.PRE_ORDER_DELIVER_TO, TextDataModelName.PRE_ORDER_PREPARE_FOR,
        )
    }
}
