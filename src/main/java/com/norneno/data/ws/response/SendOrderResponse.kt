/*
 * Wraps the reply to an order submission and exposes the order id, number, amount due and message
 * settings through getters that read the parsed Data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.google.gson.annotations.SerializedName

class SendOrderResponse : BaseResponse<SendOrderResponse.Data>() {

    class Data {
        @SerializedName("id")
        var orderId: Int = 0

        @SerializedName("number")
        var number: Int = 0

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null
    }

    /**
     * Throws when data is null, unlike the other getters, so read it only after a successful
     * reply.
     */
    val orderId: Int
        get() = data!!.orderId

    val number: Int?
        get() = data?.number

    /**
     * Widens the parsed Float to Double, e.g. 12.5f becomes 12.5, and stays null when either level
     * is missing.
     */
    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

}
