package m1

import android.content.Intent
import android.net.Uri
import network.ServerGson
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.Country
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.locations.PhoneFormat
import com.norneno.data.dto.pickup.PickupAddress
import e1.ApplicationHolder
import settings.AppSettings
import java.util.TimeZone

/**
 * Выбранные пользователем страна, город и филиал (зона доставки или заведение самовывоза) и режим доставки.
 */
object AppModeHolder {

    /**
     * Preferences are fetched on every access and not cached here.
     */
    private val preferences get() = ApplicationHolder.getInstance().dataPreferences()
    private val gson = ServerGson.gson

    /**
     * Values are stored as JSON strings; a missing key gives null, never a default object.
     */
    private fun <T> read(key: String, type: java.lang.reflect.Type): T? =
        preferences.getString(key, null)?.let { gson.fromJson<T>(it, type) }

    private fun write(key: String, value: Any?) {
        // Android treats a null put as removing the key, so it reads back as null. apply() updates
        // memory at once, so later reads see the value.
        preferences.edit().putString(key, value?.let { gson.toJson(it) }).apply()
    }

    fun savedCountry(): Country? = read("country", Country::class.java)

    fun savedCity(): City? = read("city", City::class.java)

    fun savedZone(): String? = savedCountry()?.zone

    fun setSavedCountry(country: Country?) {
        write("country", country)
    }

    /**
     * Новый город: филиал по умолчанию - первая зона доставки, иначе первое заведение самовывоза.
     */
    fun setSavedCity(city: City?) {
        // Order matters. The city is written first, then the first district and first pickup, then
        // the mode.
        write("city", city)
        write("district", city?.districts?.firstOrNull())
        write("pickup", city?.pickupAddresses?.firstOrNull())
        // Pickup mode is set only for a non-null city without delivery zones. A null city clears
        // everything and leaves delivery mode.
        preferences.edit().putBoolean("pickup_mode", city?.districts.isNullOrEmpty() && city != null).apply()
    }

    fun setCountries(countries: List<Country>?) {
        write("countries", countries)
    }

    fun setPhoneFormats(phoneFormats: List<PhoneFormat>?) {
        write("phone_formats", phoneFormats)
    }

    fun setCityFilter(filter: String?) {
        preferences.edit().putString("city_filter", filter).apply()
    }

    fun setPhoneFormatFilter(filter: String?) {
        preferences.edit().putString("phone_format_filter", filter).apply()
    }

    /**
     * Stored as a list and read back as an array; an empty list is returned when nothing is
     * stored.
     */
    fun phoneFormats(): List<PhoneFormat> =
        read<Array<PhoneFormat>>("phone_formats", Array<PhoneFormat>::class.java)?.toList().orEmpty()

    /**
     * Формат телефона клиента: выбранный в списке стран, иначе формат страны, иначе первый.
     */
    fun phoneFormatId(): String =
        preferences.getString("phone_format_filter", null) ?: savedCountry()?.phoneFormatId ?: phoneFormats().firstOrNull()?.id.orEmpty()

    /**
     * Null when the chosen id matches no stored format, including when the id is empty.
     */
    fun currentPhoneFormat(): PhoneFormat? = phoneFormats().firstOrNull { it.id == phoneFormatId() }

    fun dateFormatPattern(): String = savedCountry()?.format?.date ?: "dd.MM.yyyy"

    /**
     * Дата и время в подробностях заказа.
     */
    fun dateTimeDetailsFormat(): String = "${dateFormatPattern()} HH:mm"

    /**
     * Маршрут можно построить, если на устройстве есть карты.
     */
    fun isRouteEnabled(): Boolean = ApplicationHolder.getInstance().application.packageManager
        .queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), 0).isNotEmpty()

    /**
     * Страница политики конфиденциальности сети на сервере.
     */
    fun privacyPolicyUrl(): String = AppSettings.serverUrl() + "privacy"

    fun isLocationSelected(): Boolean = savedCity() != null

    val currentCity: City? get() = savedCity()

    val currentDistrict: District? get() = read("district", District::class.java)

    /**
     * Знак бонусной валюты выбранной страны.
     */
    fun getBonusCurrency(): String = savedCountry()?.bonusCurrency?.symbol.orEmpty()

    /**
     * Delivery is the default when no mode was ever saved.
     */
    fun isDelivery(): Boolean = !preferences.getBoolean("pickup_mode", false)

    /**
     * The returned branch follows the mode: the district in delivery mode, the pickup place
     * otherwise.
     */
    fun getCurrentBranch(): BaseBranch? = if (isDelivery()) currentDistrict else selectedPickup()

    fun selectedPickup(): PickupAddress? = read("pickup", PickupAddress::class.java)

    /**
     * Выбор зоны доставки или заведения самовывоза: меняет и режим.
     */
    fun setCurrentBranch(branch: BaseBranch) {
        // Only the matching slot changes, so the other mode's selection is kept for switching
        // back.
        if (branch is PickupAddress) write("pickup", branch) else write("district", branch)
        preferences.edit().putBoolean("pickup_mode", branch is PickupAddress).apply()
    }

    /**
     * В городе есть только доставка: самовывоз выбрать нельзя.
     */
    val shouldHighlightCourier: Boolean
        get() = savedCity()?.let { !it.districts.isNullOrEmpty() && it.pickupAddresses.isNullOrEmpty() } ?: false

    /**
     * В городе есть только самовывоз: доставку выбрать нельзя.
     */
    val shouldHighlightPickup: Boolean
        get() = savedCity()?.let { it.districts.isNullOrEmpty() && !it.pickupAddresses.isNullOrEmpty() } ?: false

    /**
     * Знаков после запятой в ценах филиала.
     */
    fun getCostRound(): Int? = getCurrentBranch()?.cityCurrency?.round?.precision

    /**
     * Falls back to the device zone when no city is saved. Java's TimeZone gives GMT for an
     * unknown id.
     */
    fun getTimeZone(): TimeZone = savedCity()?.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    /**
     * Обновления данных, о которых сервер сообщил, но которые ещё не загружены.
     */
    fun getPendingUpdateCount(): Int = preferences.getInt("pending_updates", 0)

    fun setPendingUpdateCount(count: Int) {
        preferences.edit().putInt("pending_updates", count).apply()
    }
}
