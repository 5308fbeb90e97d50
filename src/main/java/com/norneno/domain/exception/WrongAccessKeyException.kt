/*
 * Exception that can be built empty or with a description as its message.
 */
package com.norneno.domain.exception

class WrongAccessKeyException : Exception {

    constructor() : super()

    constructor(description: String) : super(description)

}
