/*
 * Empty open generic base class, separate from BaseResponse, with no fields of its own.
 */
package com.norneno.data.ws.response

open class ForeignResponse<T>
