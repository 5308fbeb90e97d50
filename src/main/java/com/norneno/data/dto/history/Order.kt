package com.norneno.data.dto.history

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable
import java.util.Date

data class Order(
    @c_2("id") val id: String?,
    @c_2("number") val number: String?,
    @c_2("cart") val cartOrder: CartOrder,
    @c_2("total") val total: Double?,
    @c_2("map_enabled") val courier: Boolean?,
    @c_2("sender_name") val name: String?,
    @c_2("sender_phone_number") val phone: String?,
    @c_2("sender_phone_format_id") val phoneFormatId: String?,
    @c_2("recipient_name") val recipientName: String?,
    @c_2("recipient_phone_number") val recipientPhone: String?,
    @c_2("recipient_phone_format_id") val recipientPhoneFormatId: String?,
    @c_2("street") val street: String?,
    @c_2("zip_code") val zipCode: String?,
    @c_2("address_line_1") val addressLine1: String?,
    @c_2("address_line_2") val addressLine2: String?,
    @c_2("house") val house: String?,
    @c_2("building") val building: String?,
    @c_2("entrance") val entrance: String?,
    @c_2("entrance_code") val entranceCode: String?,
    @c_2("floor") val floor: String?,
    @c_2("apartment") val apartment: String?,
    @c_2("change") val change: String?,
    @c_2("persons") val persons: String?,
    @c_2("discount") val discount: String?,
    @c_2("comment") val comment: String?,
    @c_2("greeting_card") val postcard: String?,
    @c_2("date") val date: Date,
    @c_2("status_order") var status: String,
    @c_2("date_preorder") val datePreOrder: Date?,
    @c_2("payment") val payment: Payment?,
    @c_2("minutes_to_done") val minutesToDone: String?,
    @c_2("delivery_method") val deliveryMethod: String?,
    @c_2("timestamp_countdown") val timestampCountdown: String?,
    @c_2("pickup_address") val pickupAddress: PickupAddress?,
    @c_2("message_settings") var messageSettings: MessageSettings?,
    @c_2("actions") val actions: List<OrderAction>?,
    @c_2("feedback_enabled") val haveFeedback: Boolean?,
    @c_2("latitude") val latitude: Double?,
    @c_2("longitude") val longitude: Double?,
    @c_2("contactless_service") val contactlessService: Boolean?,
    @c_2("cutlery") val cutlery: Boolean?,
    @c_2("not_call_back") val notCallBack: Boolean?
) : Serializable {
    // Uses the single address line when present, otherwise street and house.
    fun getAddressString(): String {
        var addressString = ""
        if (addressLine1?.isNotEmpty() == true) {
            addressString += addressLine1
        } else if (street != null) {
            addressString += street
            if (house != null) {
                addressString = "$addressString, $house"
            }
        }
        return addressString
    }
}
