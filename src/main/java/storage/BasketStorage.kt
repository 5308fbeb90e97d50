/*
 * Persists the basket's products as one JSON string under a single preferences key. The shared
 * server Gson and a list type token let the items read back as CartItem. load returns null when
 * nothing has been saved, and clear removes the key.
 */
package storage

import com.google.gson.reflect.TypeToken
import com.norneno.data.dto.cart.CartItem
import e1.ApplicationHolder
import network.ServerGson
import q1.Basket

/**
 * Сохраняет позиции корзины между запусками (JSON: форма Parcel у CartItem не хранит блюдо).
 */
object BasketStorage {

    private val preferences get() = ApplicationHolder.getInstance().dataPreferences()
    private val type = object : TypeToken<List<CartItem>>() {}.type

    fun save(basket: Basket) {
        preferences.edit().putString("basket", ServerGson.gson.toJson(basket.getProducts(), type)).apply()
    }

    fun load(): Basket? {
        val saved = preferences.getString("basket", null) ?: return null
        return Basket(ServerGson.gson.fromJson<List<CartItem>>(saved, type))
    }

    fun clear() {
        preferences.edit().remove("basket").apply()
    }
}
