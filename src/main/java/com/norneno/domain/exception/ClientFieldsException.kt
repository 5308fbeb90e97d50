/*
 * Exception that holds a nullable FieldError and passes no message to its superclass.
 */
package com.norneno.domain.exception

import com.norneno.data.dto.FieldError

class ClientFieldsException(val fieldError: FieldError?) : Exception()
