/*
 * Separator and day-off marker strings used to parse TimePeriod.
 */
@file:JvmName("TimePeriodKt")

package com.norneno.data.dto.delivery

internal const val SPLIT_PERIOD_REGEX = " - "

internal const val EMPTY_PERIOD = "-"
