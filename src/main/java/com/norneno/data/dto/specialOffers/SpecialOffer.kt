/*
 * SpecialOffer holds one promotional offer as read from JSON by Gson, together with three mutable
 * fields that record the result of an online check. The predicate methods sort the nullable type
 * and operatingMode enums into families: on-items, next-item, fixed, percent, minimum-cost,
 * free-item and from-categories types, and automatic, informing and promo modes. offerIds uses
 * those families to pick which id set applies. equals and hashCode are written by hand and also
 * cover the date and schedule fields inherited from BaseNomenclature. clearOnlineParameters and
 * setOnlineParameters reset the online state or copy it from another instance.
 */
package com.norneno.data.dto.specialOffers

import com.norneno.data.dto.BaseNomenclature
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.specialOffers.OperationMode.*
import com.norneno.data.dto.specialOffers.SpecialOfferType.*
import diff.DiffItem
import com.google.gson.annotations.SerializedName

/**
 * Because equals and hashCode are overridden, the data class does not generate them, but copy and
 * componentN still are. The three properties declared in the body are not constructor parameters,
 * so copy() returns them at their declared defaults.
 */
data class SpecialOffer(
    @SerializedName("id") val id: String,
    @SerializedName("operating_mode") val operatingMode: OperationMode?,
    @SerializedName("authorized_users_enabled") val authorizedUsersEnabled: Boolean,
    @SerializedName("work_with_pay_bonuses_enabled") val workWithPayBonusesEnabled: Boolean,
    @SerializedName("accrual_bonuses_enabled") val accrualBonusesEnabled: Boolean,
    @SerializedName("first_purchase_enabled") val firstPurchaseEnabled: Boolean,
    @SerializedName("reuse_enabled") val reuse: Boolean,
    @SerializedName("use_only_one_time_in_cart_enabled") val useOnlyOneTime: Boolean,
    @SerializedName("from_to_sums_for_items_from_conditions_enabled") val fromToSumsItemsFromConditions: Boolean,
    @SerializedName("delivery_method") val deliveryMethod: DeliveryMethod,
    @SerializedName("from_sum") val fromSum: Double?,
    @SerializedName("to_sum") val toSum: Double?,
    @SerializedName("promo_code") val promoCode: String?,
    @SerializedName("type") val type: SpecialOfferType?,
    @SerializedName("ids") val ids: SpecialOfferIds?,
    @SerializedName("count_items_for_condition") val countItemsForCondition: Int,
    @SerializedName("count_items_for_action") val countItemsForAction: Int?,
    @SerializedName("one_item_from_conditions_enabled") val oneItemFromConditions: Boolean,
    @SerializedName("automatic_old_cost_for_items_enabled") val automaticOldCostForItems: Boolean,
    @SerializedName("use_only_in_birthday_enabled") val useOnlyBirthday: Boolean,
    @SerializedName("discount") val discount: Double?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: String?,
    @SerializedName("ignore_in_minimum_sum_enabled") val ignoreInMinimumSumEnabled: Boolean,
    @SerializedName("multiple_sum") val multipleSum: Float?
) : BaseNomenclature(), DiffItem{
    var apiChecked: Boolean = false
    var onlineOfferError: SpecialOfferError? = null
    var offerPromoWork: Boolean = false

    // Falls back to an empty list when ids, its action or the action's items are null, so callers
    // can iterate without null checks.
    val itemsActionIds: List<Int>
        get() = ids?.action?.items ?: emptyList()

    // Parses the string id, so an id such as "12" gives 12, while a non-numeric id throws
    // NumberFormatException.
    override fun getDiffId() = id.toInt()
    // Data hash extended with the state of the online check
    override fun getHash() = ((hashCode() * 31 +
            apiChecked.hashCode()) * 31 +
            (onlineOfferError?.hashCode() ?: 0)) * 31 +
            offerPromoWork.hashCode()

    // Restores the declared defaults, so this offer again compares equal to an offer with the same
    // data that was never checked online.
    fun clearOnlineParameters(){
        apiChecked = false
        onlineOfferError = null
        offerPromoWork = false
    }

    // Copies all three online fields. onlineOfferError is assigned by reference, so both offers
    // then share one error object.
    fun setOnlineParameters(fromOffer: SpecialOffer) {
        apiChecked = fromOffer.apiChecked
        onlineOfferError = fromOffer.onlineOfferError
        offerPromoWork = fromOffer.offerPromoWork
    }

    // Compares the nomenclature dates and schedule and the online state as well
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (SpecialOffer::class.java != other?.javaClass) return false
        other as SpecialOffer
        if (id != other.id) return false
        if (dateAvailable != other.dateAvailable) return false
        if (dateExpiration != other.dateExpiration) return false
        if (operatingMode != other.operatingMode) return false
        if (authorizedUsersEnabled != other.authorizedUsersEnabled) return false
        if (workWithPayBonusesEnabled != other.workWithPayBonusesEnabled) return false
        if (accrualBonusesEnabled != other.accrualBonusesEnabled) return false
        if (firstPurchaseEnabled != other.firstPurchaseEnabled) return false
        if (reuse != other.reuse) return false
        if (useOnlyOneTime != other.useOnlyOneTime) return false
        if (fromToSumsItemsFromConditions != other.fromToSumsItemsFromConditions) return false
        if (deliveryMethod != other.deliveryMethod) return false
        if (daysOfWeek != other.daysOfWeek) return false
        if (timePeriod != other.timePeriod) return false
        if (fromSum != other.fromSum) return false
        if (toSum != other.toSum) return false
        if (promoCode != other.promoCode) return false
        if (type != other.type) return false
        if (ids != other.ids) return false
        if (countItemsForCondition != other.countItemsForCondition) return false
        if (countItemsForAction != other.countItemsForAction) return false
        if (oneItemFromConditions != other.oneItemFromConditions) return false
        if (discount != other.discount) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (image != other.image) return false
        if (apiChecked != other.apiChecked) return false
        if (onlineOfferError != other.onlineOfferError) return false
        if (offerPromoWork != other.offerPromoWork) return false
        if (useOnlyBirthday != other.useOnlyBirthday) return false
        if (multipleSum != other.multipleSum) return false
        return true
    }

    // Folds in exactly the fields that equals compares, in the same order, so equal offers hash
    // equally. A field added to one method must be added to the other. A null countItemsForAction
    // contributes 0, the same as an actual 0.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (dateAvailable?.hashCode() ?: 0)
        result = 31 * result + (dateExpiration?.hashCode() ?: 0)
        result = 31 * result + (operatingMode?.hashCode() ?: 0)
        result = 31 * result + authorizedUsersEnabled.hashCode()
        result = 31 * result + workWithPayBonusesEnabled.hashCode()
        result = 31 * result + accrualBonusesEnabled.hashCode()
        result = 31 * result + firstPurchaseEnabled.hashCode()
        result = 31 * result + reuse.hashCode()
        result = 31 * result + useOnlyOneTime.hashCode()
        result = 31 * result + fromToSumsItemsFromConditions.hashCode()
        result = 31 * result + deliveryMethod.hashCode()
        result = 31 * result + (daysOfWeek?.hashCode() ?: 0)
        result = 31 * result + (timePeriod?.hashCode() ?: 0)
        result = 31 * result + (fromSum?.hashCode() ?: 0)
        result = 31 * result + (toSum?.hashCode() ?: 0)
        result = 31 * result + (promoCode?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (ids?.hashCode() ?: 0)
        result = 31 * result + countItemsForCondition
        result = 31 * result + (countItemsForAction ?: 0)
        result = 31 * result + oneItemFromConditions.hashCode()
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + apiChecked.hashCode()
        result = 31 * result + (onlineOfferError?.hashCode() ?: 0)
        result = 31 * result + offerPromoWork.hashCode()
        result = 31 * result + useOnlyBirthday.hashCode()
        result = 31 * result + (multipleSum?.hashCode() ?: 0)
        return result
    }

    // Covers the four plain "on items" types, fixed or percent, with or without categories. A null
    // type gives false here and in every other type predicate.
    fun isOnItemsType(): Boolean {
        return (type == PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES || type == PERCENT_DISCOUNT_ON_ITEMS
                || type == FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES) || type == FIXED_DISCOUNT_ON_ITEMS
    }

    // Covers the four "next item" types: fixed or percent, each with and without categories.
    fun isNextItemType(): Boolean {
        return (type == FIXED_DISCOUNT_ON_NEXT_ITEM || type == FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
                || type == PERCENT_DISCOUNT_ON_NEXT_ITEM) || type == PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
    }

    // Covers the eight fixed-amount types. None of them appears in isPercentDiscountType, so no
    // type counts as both fixed and percent.
    fun isFixedDiscountType(): Boolean {
        return type == FIXED_DISCOUNT_ON_ALL_ORDER || type == FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES || type == FIXED_DISCOUNT_ON_ITEMS
                || type == FIXED_DISCOUNT_ON_NEXT_ITEM || type == FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES
    }

    // Covers the eight percent types, which mirror the fixed list one for one.
    fun isPercentDiscountType(): Boolean {
        return type == PERCENT_DISCOUNT_ON_ALL_ORDER || type == PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES
                || type == PERCENT_DISCOUNT_ON_ITEMS || type == PERCENT_DISCOUNT_ON_NEXT_ITEM
                || type == PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
                || type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART
                || type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS
                || type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES
    }

    // Covers the six minimum-cost types. Every one of them also belongs to either the fixed or the
    // percent family.
    fun isMinPriceItemType(): Boolean {
        return type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART
                || type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS
                || type == PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS
                || type == FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES
    }

    // Returns the action ids only when isDiscount holds, and the condition ids in every other
    // case. For example, discount 10.0 with PERCENT_DISCOUNT_ON_ITEMS gives ids.action.
    // FREE_ITEM_TO_CHOOSE gives ids.condition whatever the discount, and so does a fixed type with
    // a null or 0.0 discount.
    val offerIds: Ids?
        get() {
            return if (isDiscount()) ids?.action else ids?.condition
        }

    // True only for the two free-item types that are triggered by buying items.
    fun isTypeSumForConditions(): Boolean {
        return type == FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS
                || type == FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES
    }

    // INFORMING_AND_AUTOMATIC_ACTION makes both isAutomatic and isInforming true. A null
    // operatingMode makes all three mode checks false.
    val isAutomatic: Boolean
        get() = (operatingMode == INFORMING_AND_AUTOMATIC_ACTION
                || operatingMode == AUTOMATIC_ACTION)

    val isInforming: Boolean
        get() = (operatingMode == INFORMING
                || operatingMode == INFORMING_AND_AUTOMATIC_ACTION
                || operatingMode == INFORMING_AND_PROMO_CODE)

    // Includes INFORMING_AND_PROMO_CODE, so an offer can be both informing and promo.
    fun isPromo(): Boolean {
        return (operatingMode == PROMO_CODE
                || operatingMode == INFORMING_AND_PROMO_CODE)
    }

    fun isFreeItemType(): Boolean {
        return (type == FREE_ITEM_TO_CHOOSE
                || type == FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS
                || type == FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES)
    }

    // A null discount counts as 0.0, so both a missing discount and a zero discount give false
    // even for a fixed or percent type. For example, discount 5.0 with FIXED_DISCOUNT_ON_ALL_ORDER
    // gives true.
    fun isDiscount(): Boolean {
        return ((discount ?: 0.0) > 0.0
                && (isFixedDiscountType() || isPercentDiscountType()))
    }

    // The three minimum-cost FROM_CATEGORIES types are not in this list, so they return false here
    // even though their names mention categories.
    fun fromCategories(): Boolean {
        return type == FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES
                || type == FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES
                || type == FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
                || type == PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES
                || type == PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES
    }

    // True when the offer cannot be reused, or is limited to a first purchase or a birthday. For
    // example, reuse = true with both other flags false gives false, and reuse = true with
    // useOnlyBirthday = true gives true.
    val isNeedToApiCheck: Boolean
        get() = !reuse || firstPurchaseEnabled || useOnlyBirthday
}
