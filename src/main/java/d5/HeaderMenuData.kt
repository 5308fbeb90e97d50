package d5

/**
 * Шапка меню: минимальная сумма, стоимость и время доставки (или время приготовления при самовывозе),
 * сумма бесплатной доставки.
 */
data class HeaderMenuData(
    val minSum: Double,
    val forWithdraw: Boolean,
    val timeDelivery: String,
    val showTimeForDelivery: Boolean,
    val deliveryCost: String,
    val isDelivery: Boolean,
    val costDelivery: Double,
    val showFreeDelivery: Boolean,
) {
    val isDeliveryCostVisible: Boolean get() = isDelivery
    val isFreeDeliveryVisible: Boolean get() = showFreeDelivery
    val freeDeliveryCost: Double get() = costDelivery
    val isTimeVisible: Boolean get() = showTimeForDelivery
    val time: String get() = timeDelivery
    val isCookTime: Boolean get() = forWithdraw
}
