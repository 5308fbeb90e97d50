package com.norneno.data.ws.response

/**
 * Картинка капчи: PNG в Base64.
 */
class CaptchaResponse : BaseResponse<String?>()
