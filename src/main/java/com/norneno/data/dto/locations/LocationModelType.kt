/*
 * Kind of place a LocationModel refers to, parcelled by constant name.
 */
package com.norneno.data.dto.locations

enum class LocationModelType {
    DISTRICT, CITY, COUNTRY
}
