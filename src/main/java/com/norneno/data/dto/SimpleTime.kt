/*
 * An hours and minutes pair; the code sets no range limits on either.
 */
package com.norneno.data.dto

data class SimpleTime(
    val hours: Int,
    val minutes: Int
)
