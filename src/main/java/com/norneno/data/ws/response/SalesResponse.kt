/*
 * BaseResponse envelope whose data is an ArrayList of Sale, which getSales returns as-is.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.sale.Sale

class SalesResponse : BaseResponse<ArrayList<Sale>?>() {
    fun getSales(): ArrayList<Sale>? = data
}
