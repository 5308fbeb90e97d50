/*
 * BaseResponse envelope whose data is a nullable list that may contain null addresses.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.address.Address

class AddressesResponse : BaseResponse<List<Address?>?>()
