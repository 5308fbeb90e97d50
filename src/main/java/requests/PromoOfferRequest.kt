/*
 * GET of offers/promo, with the promo code sent as the code query parameter.
 */
package requests

import com.norneno.data.ws.response.GetPromoOfferResponse

/**
 * Акция по промокоду.
 */
class PromoOfferRequest(private val promoCode: String) :
    BaseRequest<GetPromoOfferResponse>("offers/promo", GetPromoOfferResponse::class.java) {

    override fun query(): Map<String, String> = mapOf("code" to promoCode)
}
