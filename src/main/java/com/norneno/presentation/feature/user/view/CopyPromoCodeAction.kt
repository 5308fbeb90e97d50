/*
 * Builds the clipboard label by formatting the copy-code title with the app name, and copies
 * impl.client?.promoCode, which is null when no client is set.
 */
package com.norneno.presentation.feature.user.view

import com.NorneNo.SaratovOsaka24.R
import i2.copyToClipboard
import i2.getString

/**
 * Copies the client's promo code to the clipboard.
 */
internal class CopyPromoCodeAction(private val impl: UserViewImpl) : () -> Unit {
    override operator fun invoke() {
        impl.context.copyToClipboard(
            String.format(getString(R.string.general_copy_code_title), *arrayOf(getString(R.string.app_name))), impl.client?.promoCode
        )
    }
}
