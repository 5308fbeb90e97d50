/*
 * Invoking it logs out the session obtained from ResourceUtils.
 */
package com.norneno.presentation.feature.auth.view

import i2.ResourceUtils

internal object DismissAction : () -> Unit {
    fun logout() {
        ResourceUtils.getSession().logout()
    }
    override fun invoke() { logout() }
}
