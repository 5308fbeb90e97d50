/*
 * BaseResponse envelope carrying an OrderFeedback list, which getOrderFeedBacks returns directly.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.OrderFeedback

class OrderFeedBackResponse : BaseResponse<List<OrderFeedback>?>() {
    fun getOrderFeedBacks(): List<OrderFeedback>?  = data
}
