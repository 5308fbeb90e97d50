/*
 * Holds the mutable state of a sign-in flow (the user's entered fields, the offered auth methods
 * and the per-method request data) and passes it between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them.
 * setPhoneCallValues and setTelegramValues fill the method-specific data, and clearAddFields
 * resets it.
 */
package com.norneno.data.dto.auth

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.Gender
import utils.writeEnum

data class AuthDto(
    var name: String? = null,
    var birthday: String? = null,
    var phone: String? = null,
    var captcha: String? = null,
    var code: String? = null,
    var referralCode: String? = null,
    var gender: Gender? = null,
    var methods: AuthMethods? = null,
    var requestId: String? = null,
    var link: String? = null,
    var callPhone: String? = null
) : Parcelable {

    /**
     * Reads must match writeToParcel field by field, because reordering either side shifts every
     * later value.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString(),
        birthday = parcel.readString(),
        phone = parcel.readString(),
        captcha = parcel.readString(),
        code = parcel.readString(),
        referralCode = parcel.readString(),
        gender = parcel.readGender(),
        methods = parcel.readParcelable(AuthMethods::class.java.classLoader),
        requestId = parcel.readString(),
        link = parcel.readString(),
        callPhone = parcel.readString(),
    )

    /**
     * Clears only requestId, link and callPhone, so name, phone, code and the other entered data
     * survive the reset.
     */
    fun clearAddFields() {
        requestId = null
        link = null
        callPhone = null
    }

    /**
     * Leaves link untouched, so a link set earlier stays unless clearAddFields runs first.
     */
    fun setPhoneCallValues(
        requestId: String?,
        callPhone: String?
    ) {
        this.requestId = requestId
        this.callPhone = callPhone
    }

    fun setTelegramValues(
        requestId: String?,
        link: String?
    ) {
        this.requestId = requestId
        this.link = link
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(birthday)
        parcel.writeString(phone)
        parcel.writeString(captcha)
        parcel.writeString(code)
        parcel.writeString(referralCode)
        parcel.writeEnum(gender)
        parcel.writeParcelable(methods, flags)
        parcel.writeString(requestId)
        parcel.writeString(link)
        parcel.writeString(callPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthDto> {

        /**
         * Reads gender back by its constant name. A null string becomes "", and valueOf then
         * throws, as it does for any unknown name, so the catch yields null instead of crashing.
         */
        private fun Parcel.readGender() = try {
            Gender.valueOf(readString() ?: "")
        } catch (e: java.lang.Exception) {
            null
        }

        override fun createFromParcel(parcel: Parcel): AuthDto {
            return AuthDto(parcel)
        }

        override fun newArray(size: Int): Array<AuthDto?> {
            return arrayOfNulls(size)
        }
    }

}
