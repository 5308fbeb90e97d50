/*
 * Which location level changed, plus first-start and no-change states.
 */
package com.norneno.data.dto.locations

enum class LocationViewState { FIRST_START, CHANGED_COUNTY, CHANGED_CITY, CHANGED_DISTRICT, CHANGED_NOTHING }
