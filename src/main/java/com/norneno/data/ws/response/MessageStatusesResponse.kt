/*
 * BaseResponse envelope whose data maps string keys to booleans, exposed through getStatuses.
 */
package com.norneno.data.ws.response

class MessageStatusesResponse : BaseResponse<Map<String, Boolean>?>() {
    fun getStatuses(): Map<String, Boolean>? = data
}
