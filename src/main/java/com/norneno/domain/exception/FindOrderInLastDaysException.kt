/*
 * Exception with no message or fields; callers can tell it apart only by its type.
 */
package com.norneno.domain.exception

class FindOrderInLastDaysException : Exception()
