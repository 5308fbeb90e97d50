/*
 * Checks whether an order still waits for payment and turns a payment status into a label from
 * string resources.
 */
package com.norneno.data.dto.payment

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import i2.ResourceUtils

object PaymentStatusManager {

    /**
     * False when the order has no payment, because the null-safe chain then yields null.
     */
    fun isWaitingForPaymentOrder(order: Order) = order.payment?.status == PaymentStatus.WAITING_FOR_PAYMENT

    fun translate(type: PaymentStatus?): String = when (type) {
        PaymentStatus.YES -> ResourceUtils.getString(R.string.history_details_paid)
        PaymentStatus.NO -> ResourceUtils.getString(R.string.history_details_not_paid)
        PaymentStatus.WAITING_FOR_PAYMENT -> ResourceUtils.getString(R.string.order_waiting_for_pay)
        // A missing status gives an empty label.
        null -> ""
    }
}
