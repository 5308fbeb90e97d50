/*
 * Wraps an About payload in the BaseResponse envelope; getAbout simply returns data.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.about.About

class AboutResponse : BaseResponse<About>() {
    fun getAbout(): About? = data
}
