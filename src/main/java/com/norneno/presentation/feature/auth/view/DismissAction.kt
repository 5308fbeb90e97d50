package com.norneno.presentation.feature.auth.view

import i2.ResourceUtils

internal object DismissAction : () -> Unit {
    fun logout() {
        ResourceUtils.getInstance().logout()
    }
    override fun invoke() { logout() }
}
