/*
 * GET request to the captcha endpoint, parsed as CaptchaResponse.
 */
package requests

import com.norneno.data.ws.response.CaptchaResponse

class CaptchaRequest : BaseRequest<CaptchaResponse>("captcha", CaptchaResponse::class.java)
