package orderdata

import com.google.gson.annotations.SerializedName

/**
 * Заказ, собранный при оформлении: поля формы (по именам заказа), позиции корзины, акции, оплата и итог.
 */
class Order(
    /** "courier" или "pickup" */
    @SerializedName("delivery_method") val deliveryMethod: String,
    /** Имя поля заказа (sender_name, street, ...) - значение. */
    @SerializedName("fields") val fields: Map<String, String>,
    @SerializedName("items") val items: List<Item>,
    @SerializedName("offers") val offers: List<String>,
    @SerializedName("payment") val payment: String?,
    /** "yyyy-MM-dd HH:mm:ss" в часовом поясе города; null - как можно скорее. */
    @SerializedName("date_preorder") val datePreOrder: String?,
    @SerializedName("bonuses") val bonuses: Double,
    @SerializedName("delivery") val delivery: Double,
    @SerializedName("total") val total: Double,
) {

    /** Позиция: параметр блюда, количество, стоимость позиции, модификаторы; подарок - с акцией. */
    class Item(
        @SerializedName("id") val id: Int,
        @SerializedName("name") val name: String,
        @SerializedName("count") val count: Int,
        @SerializedName("cost") val cost: Double,
        @SerializedName("modifiers") val modifiers: List<Modifier>,
        @SerializedName("offer_id") val offerId: String?,
    )

    class Modifier(@SerializedName("id") val id: Int, @SerializedName("count") val count: Int)
}
