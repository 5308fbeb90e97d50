package storage

import android.os.Parcel
import android.util.Base64
import com.norneno.data.dto.cart.CartItem
import e1.ApplicationHolder
import q1.Basket

/**
 * Сохраняет корзину между запусками.
 */
object BasketStorage {

    private val preferences get() = ApplicationHolder.getInstance().dataPreferences()

    fun save(basket: Basket) {
        val parcel = Parcel.obtain()
        try {
            parcel.writeTypedList(basket.getProducts())
            preferences.edit().putString("basket", Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply()
        } finally {
            parcel.recycle()
        }
    }

    fun load(): Basket? {
        val saved = preferences.getString("basket", null) ?: return null
        val bytes = Base64.decode(saved, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            val products = parcel.createTypedArrayList(CartItem.CREATOR).orEmpty()
            return Basket(products)
        } finally {
            parcel.recycle()
        }
    }

    fun clear() {
        preferences.edit().remove("basket").apply()
    }
}
