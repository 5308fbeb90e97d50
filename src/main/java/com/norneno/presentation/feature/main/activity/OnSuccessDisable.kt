/*
 * Success callback that switches AppSettings to disabled whenever a SuccessResponse arrives; the
 * content of the response is never read.
 */
package com.norneno.presentation.feature.main.activity

import com.norneno.data.ws.response.SuccessResponse
import settings.AppSettings

/**
 * Handler for disable response
 */
 class OnSuccessDisable : (SuccessResponse) -> Unit {
    override fun invoke(it: SuccessResponse) {
        AppSettings.setEnabled(false)
    }

    companion object {
        val instance: OnSuccessDisable = OnSuccessDisable()
    }
}
