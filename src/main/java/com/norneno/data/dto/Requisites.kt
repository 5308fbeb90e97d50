/*
 * A nullable key and value pair, with no Gson name annotations.
 */
package com.norneno.data.dto

data class Requisites(
    val key: String?,
    val value: String?
)
