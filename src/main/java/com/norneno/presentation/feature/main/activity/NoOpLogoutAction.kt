/*
 * Zero-argument callback whose invocation has no effect, exposed through a shared companion
 * instance.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op action - singleton
 */
 class NoOpLogoutAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpLogoutAction = NoOpLogoutAction()
    }
}
