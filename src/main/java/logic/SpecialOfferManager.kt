/*
 * Decides which promotions apply to the basket and records them. apply clears item offers and
 * gathers the branch's automatic offers and the basket's promo codes. It keeps the discount and
 * free-delivery offers whose check returns NONE, writes item-level discounts into products and
 * stores the kept list. check walks the conditions in a fixed order and reports the first one that
 * fails. For server-checked offers it reads whatever onlineOfferError checkOnline stored, so
 * checkOnline must finish first for the server's answer to count.
 */
package logic

import cache.BranchCache
import callback.RequestCallback
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.cart.CartSpecialOffer
import com.norneno.data.dto.cart.CartSpecialOfferType
import com.norneno.data.dto.specialOffers.Ids
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.dto.specialOffers.SpecialOfferType
import com.norneno.data.ws.response.CheckOffersReuseResponse
import m1.AppModeHolder
import m1.SessionHolder
import network.RequestExecutor
import q1.Basket
import requests.CheckOffersReuseRequest

/**
 * Акции корзины: автоматические акции филиала и акции введённых промокодов действуют, пока выполнены их условия;
 * скидки на позиции записываются в позиции, скидки на заказ и бесплатную доставку считает BasketCalculator.
 */
class SpecialOfferManager(private val basket: Basket, private val requestExecutor: RequestExecutor) {

    /**
     * Read again on each access, so a change in BranchCache is seen at once; absent branch data
     * gives an empty list.
     */
    private val branchOffers get() = BranchCache.getBranchData()?.getSpecialOffers().orEmpty()

    fun apply() {
        // Item offers are cleared first so that repeated apply calls do not stack discounts from
        // the previous pass.
        basket.getProducts().forEach { it.clearItemOffers() }
        // distinctBy keeps the first occurrence, so an automatic branch offer wins over a promo
        // code with the same id.
        val offers = (branchOffers.filter { it.isAutomatic } + basket.getPromoCodes()).distinctBy { it.id }
            .filter { (it.isDiscount() || it.type == SpecialOfferType.FREE_DELIVERY) && check(it) == SpecialOfferError.NONE }
        // Order-wide discounts are not written to items; they live only in the basket's offer
        // list.
        offers.filter { it.isDiscount() && !isOnOrder(it) }.forEach { addItemOffers(it) }
        basket.setSpecialOffers(offers)
    }

    /**
     * Почему акция не действует на корзину сейчас; NONE - действует.
     */
    fun check(offer: SpecialOffer): SpecialOfferError {
        val sum = BasketCalculator.calculateSum(basket)
        val condition = offer.ids?.condition
        return when {
            !offer.isDateWork() -> SpecialOfferError.DATE_WORK
            !offer.isDayWork() -> SpecialOfferError.DAY_WORK
            !offer.isTimeWork() -> SpecialOfferError.TIME_WORK
            offer.authorizedUsersEnabled && SessionHolder.isGuest -> SpecialOfferError.AUTHORIZED
            offer.deliveryMethod == DeliveryMethod.COURIER && !AppModeHolder.isDelivery() -> SpecialOfferError.DELIVERY
            offer.deliveryMethod == DeliveryMethod.PICKUP && AppModeHolder.isDelivery() -> SpecialOfferError.PICKUP
            !offer.workWithPayBonusesEnabled && basket.bonusBalance > 0 -> SpecialOfferError.WORK_WITH_BONUSES
            // A missing bound means no limit: a null fromSum acts as 0 and a null toSum as
            // Double.MAX_VALUE, and both bounds are inclusive.
            sum < (offer.fromSum ?: 0.0) || sum > (offer.toSum ?: Double.MAX_VALUE) -> SpecialOfferError.SUM
            // An empty condition skips this rule. Otherwise the matched non-gift units must reach
            // countItemsForCondition, taken as at least 1. The error names categories when the
            // condition lists any, and items otherwise.
            matching(condition).sumOf { it.count } < maxOf(offer.countItemsForCondition, 1) && !isEmpty(condition) ->
                if (condition?.categories.isNullOrEmpty()) SpecialOfferError.ITEMS_IN_BASKET else SpecialOfferError.CATEGORIES_IN_BASKET
            // A per-item discount needs at least one discountable item among its action targets;
            // with no action ids, every non-gift item counts.
            offer.isDiscount() && !isOnOrder(offer) && matching(offer.ids?.action, allIfEmpty = true).none { it.cartSettings.discount } ->
                SpecialOfferError.ITEMS_IN_BASKET
            offer.isNeedToApiCheck -> offer.onlineOfferError ?: SpecialOfferError.NONE
            else -> SpecialOfferError.NONE
        }
    }

    /**
     * Акция по промокоду: сначала проверка сервера, если акция её требует, затем условия; подошедшая остаётся в корзине.
     */
    fun applyPromo(offer: SpecialOffer, onResult: (SpecialOfferError) -> Unit) {
        checkOnline(listOf(offer)) {
            val error = check(offer)
            if (error == SpecialOfferError.NONE) basket.addPromoCode(offer)
            onResult(error)
        }
    }

    /**
     * Сервер проверяет то, что знает только он (повторное использование, первая покупка, день рождения);
     * ответ - ошибки акций по id.
     */
    fun checkOnline(offers: List<SpecialOffer> = branchOffers, done: () -> Unit) {
        // Offers the server has already answered are skipped, so each is sent once; if none
        // remain, done runs synchronously.
        val unchecked = offers.filter { it.isNeedToApiCheck && !it.apiChecked }
        if (unchecked.isEmpty()) return done()
        val callback = RequestCallback<CheckOffersReuseResponse>()
        callback.setQuiet(true)
        callback.onSuccess { response ->
            unchecked.forEach { offer ->
                offer.apiChecked = true
                // Server answers are matched to enum names ignoring case. An id missing from the
                // response, or an unknown name, leaves null, which check treats as NONE.
                offer.onlineOfferError = response.data?.get(offer.id)?.let { error ->
                    SpecialOfferError.values().firstOrNull { it.name.equals(error, ignoreCase = true) }
                }
            }
            done()
        }
        // On failure done still runs, but apiChecked stays false, so the next call sends those
        // offers again.
        callback.onError { done() }
        requestExecutor.execute(CheckOffersReuseRequest(unchecked.map { it.id }), callback)
    }

    private fun isOnOrder(offer: SpecialOffer) =
        offer.type == SpecialOfferType.PERCENT_DISCOUNT_ON_ALL_ORDER || offer.type == SpecialOfferType.FIXED_DISCOUNT_ON_ALL_ORDER

    private fun isEmpty(ids: Ids?) = ids?.items.isNullOrEmpty() && ids?.categories.isNullOrEmpty()

    /**
     * Позиции корзины (без подарков) из блюд или категорий ids; без ids - все, если allIfEmpty.
     */
    private fun matching(ids: Ids?, allIfEmpty: Boolean = false): List<CartItem> {
        val products = basket.getProducts().filter { !it.isFreeItem }
        if (isEmpty(ids)) return if (allIfEmpty) products else emptyList()
        val foods = BranchCache.getBranchData()?.getItems().orEmpty()
        // Gift items never match. A position matches by its category, or when a branch food listed
        // in ids has a parameter whose id equals the item's parameterId.
        return products.filter { item ->
            item.categoryId in ids?.categories.orEmpty() ||
                foods.any { food -> food.id in ids?.items.orEmpty() && food.parameters.orEmpty().any { it.parameterId == item.parameterId } }
        }
    }

    /**
     * Скидка на позиции: на все штуки, на каждую следующую после countItemsForCondition или на одну самую дешёвую.
     */
    private fun addItemOffers(offer: SpecialOffer) {
        // Sorted by unit price in ascending order, so a limited number of discounted units goes to
        // the cheapest positions first.
        val items = matching(offer.ids?.action, allIfEmpty = true).filter { it.cartSettings.discount }
            .sortedBy { it.chosenParameter.getCalculatedPrice() }
        var units = when {
            // Every group of countItemsForCondition + 1 units yields one discounted unit: with a
            // condition of 2 and 7 units, 7 / 3 = 2 units are discounted.
            offer.isNextItemType() -> items.sumOf { it.count } / (maxOf(offer.countItemsForCondition, 1) + 1)
            offer.isMinPriceItemType() -> 1
            else -> Int.MAX_VALUE
        }
        for (item in items) {
            // Units are spent in price order, and the loop stops once the budget reaches zero; the
            // default Int.MAX_VALUE covers every unit of every item.
            val forCount = minOf(units, item.count)
            if (forCount == 0) break
            units -= forCount
            val percent = offer.isPercentDiscountType()
            // The offer is marked as shown in the old price only for a percent offer that covers
            // the whole position, and only when automaticOldCostForItems is set.
            item.addSpecialOffers(
                CartSpecialOffer(
                    offer.name.orEmpty(), forCount, offer.discount ?: 0.0,
                    if (percent) CartSpecialOfferType.DISCOUNT_PERCENT else CartSpecialOfferType.DISCOUNT_FIXED,
                    offer.automaticOldCostForItems && percent && forCount == item.count, offer.isNextItemType()
                )
            )
        }
    }
}
