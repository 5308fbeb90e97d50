/*
 * BaseResponse envelope holding a FeedBack list, which getFeedBacks returns unchanged from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.feedback.FeedBack

class FeedBackResponse : BaseResponse<List<FeedBack>?>() {
    fun getFeedBacks(): List<FeedBack>? = data
}
