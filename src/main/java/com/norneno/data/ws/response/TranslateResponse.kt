/*
 * Wraps a reply whose data is a plain string-to-string map.
 */
package com.norneno.data.ws.response

class TranslateResponse : BaseResponse<Map<String, String>>()
