package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable
import java.util.ArrayList

data class Polygons(
        @c_2("color")
        val color: String?,
        @c_2("coordinates")
        val coordinates: ArrayList<ArrayList<ArrayList<String>>>?
) : Serializable
