/*
 * Pairs a nullable id with a nullable link, both matched by property name.
 */
package com.norneno.data.dto

data class Document (
    val id: String?,
    val link: String?
)
