/*
 * Enumerates two return menu kinds, ORDER_DETAILS and ADDRESS_LIST.
 */
package com.norneno.data.dto

enum class ReturnMenuTypeItem {
    ORDER_DETAILS,
    ADDRESS_LIST
}
