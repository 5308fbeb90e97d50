/*
 * BaseResponse envelope holding a list of Order entries, exposed unchanged through getOrders.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.history.Order

class OrderHistoryResponse : BaseResponse<List<Order>?>() {
    fun getOrders(): List<Order>? = data
}
