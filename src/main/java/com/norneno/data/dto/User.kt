/*
 * Mutable holder for sender, recipient, discount, promo code, comment and delivery address text,
 * plus payment type and phone format ids. getData and setData route a TextDataModelName key to the
 * matching field, so form code can read and write any field by key. Address parts are stored in
 * the nested Address object. clear resets the form data but keeps paymentTypeId.
 */
package com.norneno.data.dto

import com.norneno.data.dto.address.Address
import com.norneno.data.dto.textdata.TextDataModelName

data class User(
    var name: String? = null,
    var phone: String? = null,
    var email: String? = null,
    var recipientName: String? = null,
    var recipientPhone: String? = null,
    var discount: String? = null,
    var promoCode: String? = null,
    var comment: String? = null,
    var address: Address = Address()
) {
    /**
     * Declared in the class body, so it takes no part in equals, hashCode, toString or copy, and
     * clear leaves it untouched.
     */
    var paymentTypeId: String? = null
    var senderPhoneFormatId: String? = null
    var recipientPhoneFormatId: String? = null

    /**
     * A fresh Address replaces the old one rather than being emptied field by field, so code still
     * holding the old Address keeps seeing its old values.
     */
    fun clear() {
        name = null
        phone = null
        email = null
        recipientName = null
        recipientPhone = null
        discount = null
        promoCode = null
        comment = null
        address = Address()
        senderPhoneFormatId = null
        recipientPhoneFormatId = null
    }

    /**
     * Returns null both for unmapped or null keys and for mapped fields that are not yet set, so
     * callers cannot tell the two apart; for example, getData(ZIP_CODE) reads address.zipCode.
     */
    fun getData(dataModelName: TextDataModelName?) = when (dataModelName) {
        TextDataModelName.SENDER_NAME -> name
        TextDataModelName.SENDER_PHONE_NUMBER -> phone
        TextDataModelName.SENDER_EMAIL -> email
        TextDataModelName.RECIPIENT_NAME -> recipientName
        TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhone
        TextDataModelName.ZIP_CODE -> address.zipCode
        TextDataModelName.STREET -> address.street
        TextDataModelName.HOUSE -> address.house
        TextDataModelName.BUILDING -> address.building
        TextDataModelName.ENTRANCE -> address.entrance
        TextDataModelName.ENTRANCE_CODE -> address.entranceCode
        TextDataModelName.FLOOR -> address.floor
        TextDataModelName.APARTMENT -> address.apartment
        TextDataModelName.COMMENT -> comment
        TextDataModelName.DISCOUNT -> discount
        TextDataModelName.ADDRESS_LINE_1 -> address.addressLine1
        TextDataModelName.ADDRESS_LINE_2 -> address.addressLine2
        else -> null
    }

    /**
     * Mirrors getData key for key, so a value stored here is read back by getData with the same
     * key; unmapped or null keys are ignored.
     */
    fun setData(dataModelName: TextDataModelName?, value: String) {
        when (dataModelName) {
            TextDataModelName.SENDER_NAME -> name = value
            TextDataModelName.SENDER_PHONE_NUMBER -> phone = value
            TextDataModelName.SENDER_EMAIL -> email = value
            TextDataModelName.RECIPIENT_NAME -> recipientName = value
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhone = value
            TextDataModelName.ZIP_CODE -> address.zipCode = value
            TextDataModelName.STREET -> address.street = value
            TextDataModelName.HOUSE -> address.house = value
            TextDataModelName.BUILDING -> address.building = value
            TextDataModelName.ENTRANCE -> address.entrance = value
            TextDataModelName.ENTRANCE_CODE -> address.entranceCode = value
            TextDataModelName.FLOOR -> address.floor = value
            TextDataModelName.APARTMENT -> address.apartment = value
            TextDataModelName.COMMENT -> comment = value
            TextDataModelName.DISCOUNT -> discount = value
            TextDataModelName.ADDRESS_LINE_1 -> address.addressLine1 = value
            TextDataModelName.ADDRESS_LINE_2 -> address.addressLine2 = value
            else -> {}
        }
    }

    /**
     * Only the two phone keys store a format id, and passing null clears it; any other key does
     * nothing.
     */
    fun setPhoneFormat(dataModelName: TextDataModelName?, value: String?) {
        when (dataModelName) {
            TextDataModelName.SENDER_PHONE_NUMBER -> senderPhoneFormatId = value
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhoneFormatId = value
            else -> {}
        }
    }
}
