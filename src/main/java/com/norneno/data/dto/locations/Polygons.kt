/*
 * Gson-mapped polygon with an optional colour and coordinates nested three list levels deep as
 * strings, serializable for passing between components.
 */
package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Polygons(
        @SerializedName("color")
        val color: String?,
        @SerializedName("coordinates")
        val coordinates: ArrayList<ArrayList<ArrayList<String>>>?
) : Serializable
