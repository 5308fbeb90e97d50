/*
 * Success callback that sets AppSettings to enabled for any SuccessResponse without reading it; it
 * is the counterpart of OnSuccessDisable.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.ws.response.SuccessResponse
import settings.AppSettings

/**
 * Handler for enable response
 */
 class OnSuccessEnable : (SuccessResponse) -> Unit {
    override fun invoke(it: SuccessResponse) {
        AppSettings.setEnabled(true)
    }

    companion object {
        val instance: OnSuccessEnable = OnSuccessEnable()
    }
}
