package com.norneno.presentation.feature.feedback.view

import com.norneno.data.dto.feedback.OrderFeedback
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OrderFeedbackSelector(feedBackView: Any?) : (OrderFeedback) -> Unit, FunctionReferenceImpl(
        1,
        feedBackView,
        SendFeedbackItemView::class.java,
        "selectOrderFeedback",
        "selectOrderFeedback(Lcom/norneno/data/dto/feedback/OrderFeedback;)V",
        0
) {
    override fun invoke(feedback: OrderFeedback) {
        (receiver as SendFeedbackItemView).selectOrderFeedback(feedback)
    }
}
