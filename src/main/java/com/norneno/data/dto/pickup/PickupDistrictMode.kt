/*
 * Enum with two cases, DISTRICT and PICKUP, carrying no data.
 */
package com.norneno.data.dto.pickup

enum class PickupDistrictMode {
    DISTRICT,
    PICKUP
}
