/*
 * BaseResponse envelope carrying a single SpecialOffer as data, with no visibility filtering
 * applied.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.specialOffers.SpecialOffer

class GetPromoOfferResponse : BaseResponse<SpecialOffer?>()
