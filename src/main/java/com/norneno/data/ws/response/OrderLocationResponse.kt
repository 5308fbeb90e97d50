/*
 * BaseResponse envelope whose data payload is one OrderLocation, with no extra accessors.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.historyLocation.OrderLocation

class OrderLocationResponse : BaseResponse<OrderLocation?>()
