/*
 * BaseResponse envelope whose data payload is a single Client, read directly from data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.Client

class ClientResponse : BaseResponse<Client?>()
