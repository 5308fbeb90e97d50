/*
 * Exception that requires a non-null message and passes it to the superclass.
 */
package com.norneno.domain.exception

class ServerException(message: String) : Exception(message)
