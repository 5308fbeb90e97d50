/*
 * Checks that data objects passed between screens survive their transport forms: an Android Parcel
 * for a dish and a basket line, Java object serialization for an order, and Gson reading for
 * address and geocoder settings. throughParcel writes a value, rewinds the parcel and reads it
 * back with the type's CREATOR. The order is first assembled as nested maps, written to JSON and
 * read back as Order by ServerGson, so it has the shape of a server reply before it is serialized.
 * The address test pins the default locale to Russian while it formats coordinates and restores it
 * afterwards.
 */
package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.address.AddressType
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodOptions
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.dto.geolocation.GeoResponseFields
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.payment.PaymentStatusManager
import com.norneno.data.dto.textdata.TextDataModelName
import network.ServerGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Date
import java.util.Locale

/** The data the screens hand on: a dish and a basket line through a parcel, an order through its serialized form, addresses. */
@RunWith(RobolectricTestRunner::class)
class DataFormsTest {

    /**
     * The CREATOR must belong to the same type as the value, since it reads the fields in the
     * order writeToParcel wrote them.
     */
    private fun <T : Parcelable> throughParcel(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data. Without rewinding, the reader would
        // start past everything written.
        parcel.setDataPosition(0)
        // The parcel goes back to the pool only after the copy has been read out of it.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun aDishAndABasketLineComeBackWholeFromAParcel() {
        // A count of 2 on the modifier shows whether the count travels with it.
        val sauce = Modifier(71, "Cheese", 50.0, "CH-1").apply { setItemCount(2) }
        val parameter = FoodParameter().apply {
            cost = 500.0
            parameterId = 5
            vendorCode = "P-5"
            categoryModifiers = listOf(CategoryModifiers(7, "Sauce", listOf(sauce), SelectType.ALL_ONE, 0, 2))
        }
        // The options, the dates, the hidden districts and parameterCount are all set away from
        // their defaults, so each field that got lost in the parcel would show up in the asserts.
        val food = Food(id = 3, name = "Pizza", parameters = mutableListOf(parameter), options = FoodOptions(recommend = true, onlyInforming = true)).apply {
            dateAvailable = Date(1_000)
            dateExpiration = Date(2_000)
            hideForDistrictsIds = listOf(4)
            parameterCount = 2
        }
        // Date(1_000) and Date(2_000) are millisecond instants, so equality checks that the full
        // time comes back.
        val dish = throughParcel(food, Food.CREATOR)
        assertEquals(food.options, dish.options)
        assertEquals(Date(1_000), dish.dateAvailable)
        assertEquals(Date(2_000), dish.dateExpiration)
        assertEquals(listOf(4), dish.hideForDistrictsIds)
        assertEquals(2, dish.parameterCount)
        assertEquals("P-5", dish.chosenParameter.vendorCode)
        assertEquals(sauce, dish.chosenParameter.categoryModifiers!![0].modifiers!![0])

        // The free flag and offerId are set so that the comparison through isClone covers them
        // along with the dish and parameter.
        val line = CartItem(food, parameter, 3).apply { isFreeItem = true; offerId = "7" }
        val back = throughParcel(line, CartItem.CREATOR)
        assertTrue(line.isClone(back))
        assertEquals(3, back.count)
        // The creation timestamp must equal the original's after the trip through the parcel.
        assertEquals(line.timestampCreate, back.timestampCreate)

        // a copy counts on its own
        food.clone().incParameterCount()
        // Raising the count on a clone leaves the original at 2, so clone does not share that
        // counter.
        assertEquals(2, food.parameterCount)
    }

    @Test
    fun anOrderWithOffersAndSettingsComesBackFromItsSerializedForm() {
        // The same offer map is used at cart level and on the item, so both places go through the
        // same reading.
        val offer = mapOf("id" to "9", "name" to "Sale", "type" to "free_delivery", "discount" to mapOf("amount" to 10.0, "count" to "1"))
        // The keys are the server's snake_case names. ServerGson is expected to map them onto
        // Order's fields, including a date string and a nested payment status.
        val order = ServerGson.gson.fromJson(
            ServerGson.gson.toJson(
                mapOf(
                    "id" to "1", "status_order" to "in_kitchen", "date" to "2026-01-05 12:00:00", "payment" to mapOf("status" to "waiting_for_payment"),
                    "cart" to mapOf(
                        "discounts" to mapOf("items" to 1, "pickup" to mapOf("amount" to "5")), "offers" to listOf(offer),
                        "items" to listOf(
                            mapOf(
                                "id" to 5, "name" to "Pizza", "count" to 1, "cost" to 500.0, "offers" to listOf(offer),
                                "settings" to mapOf("discount" to true), "modifiers" to listOf(mapOf("id" to 71, "name" to "Cheese", "cost" to 50.0, "count" to 2))
                            )
                        )
                    )
                )
            ), Order::class.java
        )
        // The order graph is written with Java serialization, which throws if any object reached
        // from the order is not Serializable.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(order) }.toByteArray()
        // The read copy is a new object, so this passes only if Order and what it holds compare by
        // value.
        assertEquals(order, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
        // The payment status "waiting_for_payment" from the JSON is what marks the order as
        // waiting.
        assertTrue(PaymentStatusManager.isWaitingForPaymentOrder(order))
    }

    @Test
    fun anAddressKeepsItsTypeAndTheGeocodersAnswersReadAnywhere() {
        val address = Address().apply { type = AddressType.WORK }
        // The type is read out as text data and written back the same way, and it must come back
        // as WORK.
        address.setData(TextDataModelName.ADDRESS_TYPE, address.getData(TextDataModelName.ADDRESS_TYPE)!!)
        assertEquals(AddressType.WORK, address.type)

        val protocol = ServerGson.gson.fromJson(
            """{"fields": {"mutables": {"coordinates": {"field": "geocode", "format": "%.4f,%.4f"}}}}""", GeoProtocol::class.java
        )
        val default = Locale.getDefault()
        // Under a Russian default locale, %.4f would print a comma as the decimal separator. The
        // expected query keeps dots, so the formatting must not depend on the default locale.
        Locale.setDefault(Locale("ru", "RU"))
        try {
            assertEquals("51.5333,46.0294", protocol.buildReverseQuery(GeoCoordinates(51.5333, 46.0294))!!.toMap()["geocode"])
        } finally {
            // The default locale is restored in finally, so other tests don't run under ru-RU even
            // when the assert fails.
            Locale.setDefault(default)
        }

        val fields = ServerGson.gson.fromJson(
            """{"description": {"action": "split", "path": "display_name", "delimiter": ", ", "position": 2}}""", GeoResponseFields::class.java
        )
        val geo = GeoAddress.newInstance().apply { build(fields, mapOf("display_name" to "Кирова, 30")) }
        // "Кирова, 30" splits on ", " into two parts. Asking for position 2 yields an empty
        // description rather than an exception.
        assertEquals("", geo.description)
    }
}
