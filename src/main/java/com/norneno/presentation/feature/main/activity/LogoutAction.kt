/*
 * Logs out the current session, then hands back navigation to MainActivity.superOnBackPressed.
 */
package com.norneno.presentation.feature.main.activity

import i2.ResourceUtils

/**
 * Action for logout
 */
 class LogoutAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        ResourceUtils.getSession().logout()
        activity.superOnBackPressed()
    }
}
