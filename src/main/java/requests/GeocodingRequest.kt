package requests

import com.norneno.data.ws.response.GeocodingProtocolResponse

/**
 * Протоколы геокодера: как искать адрес по тексту и адрес точки.
 */
class GeocodingRequest : BaseRequest<GeocodingProtocolResponse>("geocoding", GeocodingProtocolResponse::class.java)
