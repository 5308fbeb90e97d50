/*
 * Holds one untyped locationObject and extends ForeignResponse rather than the BaseResponse
 * envelope.
 */
package com.norneno.data.ws.response

class GeoResponse(
    var locationObject: Any? = null,
) : ForeignResponse<GeoResponse?>()
