/*
 * BaseResponse envelope whose data payload is an AuthSafety object, with no extra accessors.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.auth.AuthSafety

class AuthorizationResponse : BaseResponse<AuthSafety?>()
