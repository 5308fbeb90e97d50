/*
 * BaseResponse envelope whose data is a string-to-string map, with no accessors added.
 */
package com.norneno.data.ws.response

class CheckOffersReuseResponse : BaseResponse<Map<String, String>?>()
