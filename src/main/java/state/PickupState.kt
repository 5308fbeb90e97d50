/*
 * Reads pickup preparation time and minimum order from the current branch, and falls back to zero
 * when that branch is not a pickup address.
 */
package state

import com.norneno.data.dto.pickup.PickupAddress
import m1.AppModeHolder

/**
 * Условия самовывоза выбранного заведения.
 */
object PickupState {

    private val pickup get() = AppModeHolder.getCurrentBranch() as? PickupAddress

    fun minimumPickupMinutes(): Int = pickup?.settings?.preparationTime ?: 0

    fun getTime(): Int = minimumPickupMinutes()

    fun getMinOrderSum(): Double = pickup?.settings?.minOrderAmount ?: 0.0
}
