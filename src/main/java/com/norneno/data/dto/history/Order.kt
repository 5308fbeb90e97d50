/*
 * Holds one order from the order history, read from JSON through Gson's SerializedName keys and
 * Serializable so it can be passed around whole. It gathers the cart, sender and recipient
 * contacts, address parts, payment, pickup address and message settings into one value.
 * getAddressString turns the address fields into one display string. Only status and
 * messageSettings are var, so they can be changed after parsing.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.message.MessageSettings
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.pickup.PickupAddress
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * The JSON key decides the mapping, and some property names differ from it: map_enabled fills
 * courier and feedback_enabled fills haveFeedback. Being a data class, equality and copy cover
 * every constructor property.
 */
data class Order(
    @SerializedName("id") val id: String?,
    @SerializedName("number") val number: String?,
    @SerializedName("cart") val cartOrder: CartOrder,
    @SerializedName("total") val total: Double?,
    @SerializedName("map_enabled") val courier: Boolean?,
    @SerializedName("sender_name") val name: String?,
    @SerializedName("sender_phone_number") val phone: String?,
    @SerializedName("sender_phone_format_id") val phoneFormatId: String?,
    @SerializedName("recipient_name") val recipientName: String?,
    @SerializedName("recipient_phone_number") val recipientPhone: String?,
    @SerializedName("recipient_phone_format_id") val recipientPhoneFormatId: String?,
    @SerializedName("street") val street: String?,
    @SerializedName("zip_code") val zipCode: String?,
    @SerializedName("address_line_1") val addressLine1: String?,
    @SerializedName("address_line_2") val addressLine2: String?,
    @SerializedName("house") val house: String?,
    @SerializedName("building") val building: String?,
    @SerializedName("entrance") val entrance: String?,
    @SerializedName("entrance_code") val entranceCode: String?,
    @SerializedName("floor") val floor: String?,
    @SerializedName("apartment") val apartment: String?,
    @SerializedName("change") val change: String?,
    @SerializedName("persons") val persons: String?,
    @SerializedName("discount") val discount: String?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("greeting_card") val postcard: String?,
    @SerializedName("date") val date: Date,
    @SerializedName("status_order") var status: String,
    @SerializedName("date_preorder") val datePreOrder: Date?,
    @SerializedName("payment") val payment: Payment?,
    @SerializedName("minutes_to_done") val minutesToDone: String?,
    @SerializedName("delivery_method") val deliveryMethod: String?,
    @SerializedName("timestamp_countdown") val timestampCountdown: String?,
    @SerializedName("pickup_address") val pickupAddress: PickupAddress?,
    @SerializedName("message_settings") var messageSettings: MessageSettings?,
    @SerializedName("actions") val actions: List<OrderAction>?,
    @SerializedName("feedback_enabled") val haveFeedback: Boolean?,
    @SerializedName("latitude") val latitude: Double?,
    @SerializedName("longitude") val longitude: Double?,
    @SerializedName("contactless_service") val contactlessService: Boolean?,
    @SerializedName("cutlery") val cutlery: Boolean?,
    @SerializedName("not_call_back") val notCallBack: Boolean?
) : Serializable {
    // Uses the single address line when present, otherwise street and house.
    fun getAddressString(): String {
        // Stays empty when addressLine1 is null or empty and street is null.
        var addressString = ""
        // The "== true" check makes a null addressLine1 behave like an empty one, so both fall
        // through to street.
        if (addressLine1?.isNotEmpty() == true) {
            addressString += addressLine1
        } else if (street != null) {
            // Only null is checked here, so an empty street is still used.
            addressString += street
            if (house != null) {
                // For example, street "Main St" and house "5" give "Main St, 5". An empty house
                // gives "Main St, ".
                addressString = "$addressString, $house"
            }
        }
        // For example, addressLine1 "Oak Rd 3" is returned unchanged, and street and house are
        // ignored.
        return addressString
    }
}
