package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.OrderFeedback

internal class OrderFeedbackSelector(private val feedBackView: Any?) : (OrderFeedback) -> Unit {
    override fun invoke(feedback: OrderFeedback) {
        (feedBackView as SendFeedbackItemView).setSelectedOrder(feedback)
    }
}
