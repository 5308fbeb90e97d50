/*
 * Exception that can be built empty or with a description as its message.
 */
package com.norneno.domain.exception

class UnknownException : Exception {

    constructor() : super()

    constructor(description: String) : super(description)

}
