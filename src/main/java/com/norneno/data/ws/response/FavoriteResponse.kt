/*
 * BaseResponse envelope carrying a list of integers, which getFavoriteList returns as-is.
 */
package com.norneno.data.ws.response

class FavoriteResponse : BaseResponse<ArrayList<Int>?>() {
    fun getFavoriteList(): ArrayList<Int>? = data
}
