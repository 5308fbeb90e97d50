package t2

/**
 * Меню перестроено для доставки или для самовывоза.
 */
interface PickupDeliveryListener {
    fun onDelivery()
    fun onPickup()
}
