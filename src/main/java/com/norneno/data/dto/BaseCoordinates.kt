package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/**
 * @property longitude Долгота точки.
 * @property latitude Широта точки.
 */
data class BaseCoordinates(
    @SerializedName("longitude")
    val longitude: Float?,

    @SerializedName("latitude")
    val latitude: Float?
) {

    /**
     * Проверить, заданы ли координаты.
     * @return true - обе координаты заданы и больше нуля.
     */
    fun areInitCoordinates(): Boolean {
        return when {
            // Zero or negative values count as unset, so points with negative latitude or
            // longitude are rejected too.
            latitude == null || latitude <= 0.0f -> false
            longitude == null || longitude <= 0.0f -> false
            else -> true
        }
    }
}
