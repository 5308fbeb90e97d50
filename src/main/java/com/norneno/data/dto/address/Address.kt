/*
 * Holds one address as a Gson-mapped record that can also travel through an Android Parcel.
 * Screens read and write its fields by TextDataModelName key through getData and setData,
 * addressString builds a one-line label, and isComplete checks the values against the required
 * fields that AppSettings lists for PersonalFields.ADDRESS. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. getUserAddressAsMap rebuilds the fields
 * through a Gson JSON round trip, so its keys are the serialized names that isComplete compares
 * with the required-field names.
 */
package com.norneno.data.dto.address

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.textdata.TextDataModelName
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import i2.getString
import settings.AppSettings

data class Address(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("city_id") var cityId: Int? = null,
    @SerializedName("zip_code") var zipCode: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: AddressType? = null,
    @SerializedName("street") var street: String? = null,
    @SerializedName("house") var house: String? = null,
    @SerializedName("building") var building: String? = null,
    @SerializedName("entrance") var entrance: String? = null,
    @SerializedName("entrance_code") var entranceCode: String? = null,
    @SerializedName("floor") var floor: String? = null,
    @SerializedName("apartment") var apartment: String? = null,
    var actionType: String? = null,
    @SerializedName("address_id") var addressId: Int? = null,
    @SerializedName("address_line_1") var addressLine1: String? = null,
    @SerializedName("address_line_2") var addressLine2: String? = null,
    @SerializedName("latitude") var latitude: String? = null,
    @SerializedName("longitude") var longitude: String? = null,
) : Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. readValue with a safe cast
     * keeps a null Int as null instead of turning it into 0.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readValue(Int::class.java.classLoader) as? Int,
        cityId = parcel.readValue(Int::class.java.classLoader) as? Int,
        zipCode = parcel.readString(),
        name = parcel.readString(),
        type = try {
            // A null string becomes "", which valueOf rejects just like an unknown name. Either
            // way the catch leaves type as null.
            AddressType.valueOf(parcel.readString() ?: "")
        } catch (ignored: Exception) {
            null
        },
        street = parcel.readString(),
        house = parcel.readString(),
        building = parcel.readString(),
        entrance = parcel.readString(),
        entranceCode = parcel.readString(),
        floor = parcel.readString(),
        apartment = parcel.readString(),
        actionType = parcel.readString(),
        addressId = parcel.readValue(Int::class.java.classLoader) as? Int,
        addressLine1 = parcel.readString(),
        addressLine2 = parcel.readString(),
        latitude = parcel.readString(),
        longitude = parcel.readString()
    )

    /**
     * Uses the first usable source in order: address_line_1 if it is non-empty and enabled in
     * AppSettings, then address_line_2 under the same rule, then the street. For example, street
     * "Main" with house "5" gives "Main, 5". With a null street the result is "" even when house
     * is set.
     */
    val addressString: String
        get() {
            var res = ""
            if (!addressLine1.isNullOrEmpty() && AppSettings.isFieldEnabled("address_line_1")) {
                res += addressLine1
            } else if (!addressLine2.isNullOrEmpty() && AppSettings.isFieldEnabled("address_line_2")) {
                res += addressLine2
            } else street?.let { st ->
                res += st
                house?.let { h -> res += ", $h" }
            }
            return res
        }

    /**
     * A null type is reported as HOME's text rather than null. LATITUDE, LONGITUDE and any other
     * key return null here, even though setData accepts latitude and longitude.
     */
    fun getData(name: TextDataModelName?): String? {
        return when (name) {
            TextDataModelName.ADDRESS_NAME -> this.name
            TextDataModelName.ADDRESS_TYPE -> this.type?.toString() ?: AddressType.HOME.toString()
            TextDataModelName.STREET -> this.street
            TextDataModelName.HOUSE -> this.house
            TextDataModelName.BUILDING -> this.building
            TextDataModelName.ENTRANCE -> this.entrance
            TextDataModelName.ENTRANCE_CODE -> this.entranceCode
            TextDataModelName.FLOOR -> this.floor
            TextDataModelName.APARTMENT -> this.apartment
            TextDataModelName.ZIP_CODE -> this.zipCode
            TextDataModelName.ADDRESS_LINE_1 -> this.addressLine1
            TextDataModelName.ADDRESS_LINE_2 -> this.addressLine2
            else -> null
        }
    }

    /**
     * Keys that setData does not handle are ignored, and the address is left unchanged.
     */
    fun setData(name: TextDataModelName?, value: String) {
        when (name) {
            TextDataModelName.ADDRESS_NAME -> this.name = value
            TextDataModelName.ADDRESS_TYPE -> {
                // The first type whose name (as getData gives it) or localized description equals the value wins
                var addressType: AddressType? = null
                for (type in AddressType.values()) {
                    if (type.toString() == value || type.descriptionInt.getString() == value) {
                        addressType = type
                        break
                    }
                }
                // Any value that matches no type stores HOME, so setting ADDRESS_TYPE never leaves
                // type as null.
                this.type = addressType ?: AddressType.HOME
            }
            TextDataModelName.STREET -> street = value
            TextDataModelName.HOUSE -> house = value
            TextDataModelName.BUILDING -> building = value
            TextDataModelName.ENTRANCE -> entrance = value
            TextDataModelName.ENTRANCE_CODE -> entranceCode = value
            TextDataModelName.FLOOR -> floor = value
            TextDataModelName.APARTMENT -> apartment = value
            TextDataModelName.ZIP_CODE -> zipCode = value
            TextDataModelName.ADDRESS_LINE_1 -> addressLine1 = value
            TextDataModelName.ADDRESS_LINE_2 -> addressLine2 = value
            TextDataModelName.LATITUDE -> latitude = value
            TextDataModelName.LONGITUDE -> longitude = value
            else -> return
        }
    }

    /**
     * Both strings must parse as doubles. A missing or non-numeric value such as "abc" gives null
     * rather than a partial coordinate.
     */
    fun getGeoCoords(): GeoCoordinates? {
        val lat = this.latitude?.toDoubleOrNull()
        val lon = this.longitude?.toDoubleOrNull()
        return if (lat != null && lon != null) GeoCoordinates(lat, lon) else null
    }

    fun getUserAddressAsMap(): Map<String, String> {
        // Gson drops null fields when it serializes, and the filter drops values whose text is
        // empty, so only filled fields stay as keys. Numbers come back as Double, so an id of 5
        // becomes the string "5.0".
        val entryList = (Gson().fromJson(
            Gson().toJson(this),
            HashMap::class.java
        ) as HashMap<Any, Any>)
            .filter { it.value.toString().isNotEmpty() }
            .toList()

        val hashMap: LinkedHashMap<String, String> = LinkedHashMap()

        entryList.forEach {
            hashMap[it.first.toString()] = it.second.toString()
        }

        return hashMap
    }

    /**
     * For each required name there must be a key with a non-empty value. A field that is null or
     * empty has no key in the map, so it fails the check. An empty required list returns true.
     */
    fun isComplete(): Boolean {
        val userAddressAsMap = getUserAddressAsMap()
        AppSettings.getRequiredFields(PersonalFields.ADDRESS).forEach { neededAttr ->
            userAddressAsMap.entries.find { it.key == neededAttr }?.value?.let {
                if (it.isEmpty()) return false
            } ?: return false
        }
        return true
    }

    /**
     * Checks only that both strings are non-empty, not that they parse. A latitude of "abc" passes
     * here, yet getGeoCoords returns null for it.
     */
    fun isInitCoordinates() = !longitude.isNullOrEmpty() && !latitude.isNullOrEmpty()

    override fun describeContents() = 0

    /**
     * The field order must match the Parcel constructor. The type is written by its enum name, and
     * a null type is written as a null string, which reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeValue(cityId)
        dest.writeString(zipCode)
        dest.writeString(name)
        dest.writeString(type?.name)
        dest.writeString(street)
        dest.writeString(house)
        dest.writeString(building)
        dest.writeString(entrance)
        dest.writeString(entranceCode)
        dest.writeString(floor)
        dest.writeString(apartment)
        dest.writeString(actionType)
        dest.writeValue(addressId)
        dest.writeString(addressLine1)
        dest.writeString(addressLine2)
        dest.writeString(latitude)
        dest.writeString(longitude)
    }

    /**
     * Android looks up the static CREATOR field to rebuild parcelled objects, and naming the
     * companion object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel) = Address(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Address?>(size)
        /**
         * Copies only the listed location fields. The ids, name, type, entrance details, floor,
         * addressLine2 and actionType stay null.
         */
        fun newInstance(geoAddress: GeoAddress): Address {
            return Address(
                zipCode = geoAddress.zipCode,
                street = geoAddress.street,
                house = geoAddress.house,
                building = geoAddress.building,
                apartment = geoAddress.apartment,
                addressLine1 = geoAddress.addressLine1,
                latitude = geoAddress.latitude,
                longitude = geoAddress.longitude
            )
        }
    }
}
