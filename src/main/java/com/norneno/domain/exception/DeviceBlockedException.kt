/*
 * Exception with no message; reason and details are mutable and start as null.
 */
package com.norneno.domain.exception

class DeviceBlockedException : Exception() {

	var reason: String? = null
	var details: String? = null

}
