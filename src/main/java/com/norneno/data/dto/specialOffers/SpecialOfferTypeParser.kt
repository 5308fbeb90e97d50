/*
 * Tells whether a SpecialOfferType is a discount or free-item kind by checking whether its
 * uppercased constant name contains the uppercased string of a HistoryOfferType constant; a null
 * type gives false.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.history.HistoryOfferType
import java.util.Locale

object SpecialOfferTypeParser {
    fun isDiscount(type: SpecialOfferType?): Boolean {
        // Locale.US keeps the uppercasing independent of the device locale.
        val types = type?.toString()?.uppercase(Locale.US) ?: return false
        val discount = HistoryOfferType.DISCOUNT.toString().uppercase(Locale.US)
        return types.contains(discount)
    }

    fun isFreeItem(type: SpecialOfferType?): Boolean {
        val types = type?.toString()?.uppercase(Locale.US) ?: return false
        val item = HistoryOfferType.FREE_ITEM.toString().uppercase(Locale.US)
        return types.contains(item)
    }
}
