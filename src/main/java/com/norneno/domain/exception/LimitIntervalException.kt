/*
 * Exception that passes its nullable message unchanged to the superclass.
 */
package com.norneno.domain.exception

class LimitIntervalException(message: String?) : Exception(message)
