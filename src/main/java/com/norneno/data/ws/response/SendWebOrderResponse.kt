/*
 * Wraps the reply to a web order: a string order id, the amount due, a completion flag, message
 * settings and a 3DS block, each read through a getter over Data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.D3S
import com.google.gson.annotations.SerializedName

class SendWebOrderResponse : BaseResponse<SendWebOrderResponse.Data>() {

    class Data {
        /**
         * Defaults to the string "0" when the JSON has no id.
         */
        @SerializedName("id")
        var orderId: String = "0"

        @SerializedName("sum_to_pay")
        var sumToPay: Float? = null

        @SerializedName("completed")
        var completed: Boolean = false

        @SerializedName("message_settings")
        var messageSettings: MessageSettings? = null

        /**
         * The JSON key begins with a digit, so it is bound to d3s by annotation.
         */
        @SerializedName("3DS")
        var d3s: D3S? = null
    }

    /**
     * Throws when data is null, so read it only after a successful reply.
     */
    val orderId: String
        get() = data!!.orderId

    val sumToPay: Double?
        get() = data?.sumToPay?.toDouble()

    /**
     * False when data is missing as well as when completed is false.
     */
    val isCompleted: Boolean
        get() = data?.completed == true

    val messageSettings: MessageSettings?
        get() = data?.messageSettings

    fun get3DS(): D3S? {
        return data?.d3s
    }

}
