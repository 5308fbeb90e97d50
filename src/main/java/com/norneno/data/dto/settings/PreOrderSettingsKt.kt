/*
 * Null-safe extensions on PreOrderSettings: the flag getters return false for a null receiver, and
 * the time getters choose the pickup or delivery limit by isPickup.
 */
@file:JvmName("PreOrderSettingsKt")

package com.norneno.data.dto.settings

import state.DeliveryState
import state.PickupState

fun PreOrderSettings?.isOnlyWork(): Boolean {
    return this?.isOnlyWorkTime == true
}

fun PreOrderSettings?.isAlways(): Boolean {
    return this?.isAlways == true
}

fun PreOrderSettings?.isEnable(): Boolean {
    return this?.enable == true
}

/**
 * A null receiver, missing limits or a missing minimumMinutes all give 0, which then falls back to
 * the state default; a configured 30 returns 30.
 */
fun PreOrderSettings?.getMinimumTimeMinutes(isPickup: Boolean): Int {
    var minimumTime = if (isPickup) {
        this?.timeLimits?.pickupLimit?.minimumMinutes ?: 0
    } else {
        this?.timeLimits?.deliveryLimit?.minimumMinutes ?: 0
    }

    // Zero means no limit is configured, so the default one is used
    if (minimumTime == 0) {
        minimumTime = if (isPickup) PickupState.minimumPickupMinutes() else DeliveryState.minimumDeliveryMinutes()
    }

    return minimumTime
}

/**
 * Unlike the minimum, there is no fallback here: absent values return 0 days unchanged.
 */
fun PreOrderSettings?.getMaximumTimeDays(isPickup: Boolean): Int {
    return if (isPickup) {
        this?.timeLimits?.pickupLimit?.maximumDays ?: 0
    } else {
        this?.timeLimits?.deliveryLimit?.maximumDays ?: 0
    }
}
