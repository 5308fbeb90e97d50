/*
 * Gson-mapped payment method with checks for cash, Google Pay, online and empty payments. It also
 * has a display name that comes either from the server name or from a string looked up by id.
 * emptyPayment builds a sentinel instance that isEmpty recognises.
 */
package com.norneno.data.dto.payment

import com.norneno.data.dto.DeliveryMethod

import com.google.gson.annotations.SerializedName
import extensions.getStringByName

import java.io.Serializable
import java.util.Locale

private const val KEY_CASH = "cash"

data class Payment(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    private val name: String?,
    @SerializedName("type")
    val type: PaymentType?,
    @SerializedName("final_urls")
    val urlBack: UrlBack?,
    @SerializedName("merchantId")
    val merchantId: String?,
    @SerializedName("status")
    var status: PaymentStatus?,
    @SerializedName("gateway")
    val gateway: String?,
    @SerializedName("delivery_method")
    val deliveryMethod: DeliveryMethod?
) : Serializable {
    // Numeric ids carry their own name; other ids are looked up as localized strings
    fun getName(): String {
        // A null or empty id falls back to the raw name, or to an empty string.
        if (id.isNullOrEmpty()) return name ?: ""

        val maybeNumberId = id.toIntOrNull()
        when {
            maybeNumberId != null -> {
                return name ?: ""
            }
            else -> {
                // For example, id "Card" builds the key "payment_card". Locale.ENGLISH keeps the
                // lowercasing the same whatever the device locale.
                return getStringByName("payment_${id.lowercase(Locale.ENGLISH)}")
            }
        }
    }

    fun isGooglePay(): Boolean = type == PaymentType.GOOGLE_PAY

    /**
     * The match ignores case, so "CASH" and "Cash" both count. A null id never matches.
     */
    fun isCash(): Boolean = KEY_CASH.equals(id, ignoreCase = true)

    /**
     * Counts both GOOGLE_PAY and ONLINE, so every Google Pay payment is also an online payment.
     */
    fun isOnlinePay(): Boolean = type == PaymentType.GOOGLE_PAY || type == PaymentType.ONLINE

    /**
     * Checks for the sentinel id used by emptyPayment.
     */
    fun isEmpty(): Boolean = id == "-1"

    companion object {
        fun emptyPayment(): Payment {
            // The id "-1" parses as a number, so getName on this instance returns "Empty".
            return Payment("-1", "Empty", PaymentType.OFFLINE, null, null, null, null, null)
        }
    }
}
