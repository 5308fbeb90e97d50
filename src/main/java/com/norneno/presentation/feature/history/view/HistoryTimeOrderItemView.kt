/*
 * Shows one order in the history list: the order time, a pickup or delivery message, the status, a
 * prepayment marker, action buttons and a timer label. bind stores the order, the adapter position
 * and the position callback, then restarts the timer and fills the text views. The timer is
 * rebuilt when the view is attached and cancelled when it is detached, so a detached row stops
 * updating its timer text. The map, pay and expand listeners are forwarded to the buttons view as
 * they are set.
 */
package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.payment.PaymentStatus
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import b2.OrderStatusHelper
import datetime.DateFormatter
import i2.ResourceUtils
import i2.ViewUtils
import i4.OrderExpansion
import duration.DurationFormatter
import timer.OrderCountdownTimer
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryTimeOrderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(
    context,
    attrs,
    defStyleAttr
) {

    private val timerView by ViewUtils.bindView<TextView>(this, R.id.history_item_timer)
    private val timeMessageView by ViewUtils.bindView<TextView>(this, R.id.history_item_time_message)
    private val dateView by ViewUtils.bindView<TextView>(this, R.id.history_item_time_date)
    private val statusView by ViewUtils.bindView<TextView>(this, R.id.history_item_time_status)
    private val prepaymentView by ViewUtils.bindView<View>(this, R.id.history_item_time_prepayment)
    /**
     * In edit mode (layout preview) a plain SimpleDateFormat is used. Otherwise DateFormatter is
     * used, and since it is assigned to a SimpleDateFormat it must be a subclass of it.
     */
    private val timeFormat: SimpleDateFormat = if (!isInEditMode) DateFormatter("HH:mm", Locale.getDefault()) else SimpleDateFormat("HH:mm", Locale.getDefault())

    private val buttonsView: HistoryOrderButtonsView by ViewUtils.bindView(this, R.id.history_item_time_buttons)

    private var countDownTimer: OrderCountdownTimer? = null

    /**
     * These three fields keep the state from the last bind call, and restartTimer and the finish
     * callback read them later.
     */
    private var adapterPosition = 0
    private var order: Order? = null
    private var updatePositionListener: ((Int) -> Unit)? = null

    var mapClickListener: ((String) -> Unit)? = null
        set(value) {
            buttonsView.mapClickListener = value
            field = value
        }

    var payClickListener: ((String, Payment) -> Unit)? = null
        set(value) {
            buttonsView.payClickListener = value
            field = value
        }

    var expandListener: OrderExpansion.ExpandListener? = null
        set(value) {
            buttonsView.expandListener = value
            field = value
        }

    /**
     * Cancels any running timer first, so a rebound or reattached row never has two timers writing
     * to timerView.
     */
    private fun restartTimer() {
        countDownTimer?.cancel()
        // The local copy lets the mutable property be smart-cast to non-null after the check. If
        // the view is attached before any bind, it simply returns.
        val order: Order? = order
        if (order == null) return
        if (OrderStatusHelper.isTimerNeeded(order)) {
            countDownTimer = OrderCountdownTimer(order).apply {
                // adapterPosition is read when the timer finishes, not when it is created, so the
                // callback reports the position from the latest bind.
                setOnFinish { updatePositionListener?.invoke(adapterPosition) }
                setOnTick { formattedTime, _ -> timerView.text = formattedTime }
                start()
            }
        } else {
            // When no countdown is needed, the label shows a fixed duration formatted from
            // minutesToDone.
            timerView.text = DurationFormatter.format(order.minutesToDone)
        }
    }

    fun bind(
        order: Order,
        listener: (() -> Unit)?,
        updatePositionListener: ((Int) -> Unit)?,
        adapterPosition: Int,
    ) {
        this.order = order
        this.updatePositionListener = updatePositionListener
        this.adapterPosition = adapterPosition
        // Replaces the previous row click listener on every bind, so a recycled view never calls
        // the callback of an older order.
        setOnClickListener {
            listener?.invoke()
        }

        restartTimer()

        // The order date is shown as hours and minutes only, for example 14:05, inserted into the
        // history_order_time format string.
        val timeText = String.format(ResourceUtils.getString(R.string.history_order_time), timeFormat.format(order.date))
        dateView.text = timeText

        val statusText = "${ResourceUtils.getString(R.string.history_order_status)} ${OrderStatusHelper.statusText(order)}"
        statusView.text = statusText

        // Only a payment status of YES counts as prepaid. A null payment compares unequal, so the
        // marker is hidden.
        val isPrepaid = order.payment?.status == PaymentStatus.YES
        prepaymentView.visibility = if (isPrepaid) {
            View.VISIBLE
        } else {
            View.GONE
        }

        buttonsView.bind(order)

        // A null pickupAddress is treated as a delivery order.
        timeMessageView.text = when (order.pickupAddress) {
            null -> ResourceUtils.getString(R.string.history_order_time_delivery)
            else -> ResourceUtils.getString(R.string.history_order_time_pickup)
        }
    }

    fun setExpanded(expanded: Boolean, animate: Boolean) {
        buttonsView.expandMap(expanded, animate)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The detach step cancelled the timer, so a new one is built here from the stored order.
        restartTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
    }
}
