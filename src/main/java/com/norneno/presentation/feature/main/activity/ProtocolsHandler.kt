/*
 * Takes a GeocodingProtocolResponse and saves the protocols it carries through ConfigHolder, which
 * this file imports under the alias ProtocolsManager.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.ws.response.GeocodingProtocolResponse
import settings.ConfigHolder as ProtocolsManager

/**
 * Handler for geocoding protocols response: stores the received protocols
 */
 class ProtocolsHandler : (GeocodingProtocolResponse) -> Unit {
    override fun invoke(response: GeocodingProtocolResponse) {
        ProtocolsManager.saveProtocols(response.getProtocols())
    }

    companion object {
        val instance: ProtocolsHandler = ProtocolsHandler()
    }
}
