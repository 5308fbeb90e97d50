/*
 * Callback that does nothing; ShowCancelDialog attaches the shared instance to its single positive
 * button.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op dialog action - singleton
 */
 class NoOpDialogAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpDialogAction = NoOpDialogAction()
    }
}
