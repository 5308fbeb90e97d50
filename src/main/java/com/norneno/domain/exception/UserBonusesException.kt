/*
 * Exception that requires a non-null message and passes it to the superclass.
 */
package com.norneno.domain.exception

class UserBonusesException(message: String) : Exception(message)
