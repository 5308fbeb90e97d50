/*
 * Subclass of IllegalArgumentException, so handlers that catch that type also catch this one.
 */
package com.norneno.domain.exception

class EmptyFoodException : IllegalArgumentException()
