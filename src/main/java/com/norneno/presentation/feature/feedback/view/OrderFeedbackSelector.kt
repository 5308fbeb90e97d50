/*
 * Wraps a SendFeedbackItemView as a plain function that passes each chosen OrderFeedback to
 * setSelectedOrder.
 */
package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.OrderFeedback

internal class OrderFeedbackSelector(private val feedBackView: SendFeedbackItemView) : (OrderFeedback) -> Unit {
    override fun invoke(feedback: OrderFeedback) {
        feedBackView.setSelectedOrder(feedback)
    }
}
