/*
 * A rounded, shadowed card that shows one history order: a tinted status label, a prepayment
 * marker, the order number, cost, date, pickup text, and a HistoryOrderButtonsView below them. Its
 * three listener properties pass straight through to that button row. bind fills the card's own
 * fields and then binds the row with the same order. onFinishInflate turns off the row's details
 * button, so on this card the details section stays hidden.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.AttrRes

import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView

import extensions.bindView as findLazy
import i2.setVisible

import i4.OrderExpansion

import orderfields.OrderFieldsBuilder

import b2.OrderStatusHelper

class HistoryOrderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * The setter forwards to the button row; the backing field only holds the current value.
     */
    var mapClickListener: ((String) -> Unit)? = null
        set(value) {
            timeButtonsView.mapClickListener = value
            field = value
        }

    var payClickListener: ((String, Payment) -> Unit)? = null
        set(value) {
            timeButtonsView.payClickListener = value
            field = value
        }

    var expandListener: OrderExpansion.ExpandListener? = null
        set(value) {
            timeButtonsView.expandListener = value
            field = value
        }

    private var order: Order? = null

    private val statusView: TextView by findLazy(R.id.history_item_status)
    private val prepaymentView: View by findLazy(R.id.history_item_prepayment)
    private val costView: CostTextView by findLazy(R.id.history_item_cost)
    private val orderNumberView: IconDateTextView by findLazy(R.id.history_item_number)
    private val dateView: IconDateTextView by findLazy(R.id.history_item_date)
    private val pickupView: IconDateTextView by findLazy(R.id.history_item_pickup)
    private val timeButtonsView: HistoryOrderButtonsView by findLazy(R.id.history_item_time_buttons)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The row reads this flag only in its own bind, so it must be false before the bind below
        // calls it.
        timeButtonsView.enableDetailsButton = false

    }

    /**
     * Delegates to the row, which ignores the call unless the bound order is a courier order.
     */
    fun expandButtonsMap(expand: Boolean, animate: Boolean) {
        timeButtonsView.expandMap(expand, animate)
    }

    fun bind(order: Order, onItemClick: (() -> Unit)?) {
        this.order = order
        // The whole card is clickable; a null onItemClick leaves it clickable but doing nothing.
        setOnClickListener { onItemClick?.invoke() }

        // The marker shows only for payment status YES; a null payment hides it.
        prepaymentView.setVisibility(if (order.payment?.status == PaymentStatus.YES) VISIBLE else GONE)

        val statusColor = OrderStatusHelper.statusColor(context, order)
        // MULTIPLY tints the status background drawable with the status color while keeping the
        // drawable's shape and shading.
        val colorFilter = PorterDuffColorFilter(statusColor, PorterDuff.Mode.MULTIPLY)

        statusView.background.setColorFilter(colorFilter)
        statusView.text = OrderStatusHelper.statusText(order)

        // The number is hidden for orders awaiting payment or canceled.
        setVisible(
            orderNumberView,
            order.payment?.status != PaymentStatus.WAITING_FOR_PAYMENT && OrderStatusHelper.statusOf(order) != OrderStatus.STATUS_CANCELED
        )
        orderNumberView.setText(order.number)
        // A null total is shown as 0.0.
        costView.setCostRound(order.total ?: 0.0)
        dateView.setDate(order.date)

        val pickupText = OrderFieldsBuilder.pickupText(order)
        pickupView.setText(pickupText)

        // The button row is bound last, with the same order.
        timeButtonsView.bind(order)
    }
}
