/*
 * Menu callback that does nothing when invoked; callers can reuse the companion instance.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op action - singleton
 */
 class NoOpMenuAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpMenuAction = NoOpMenuAction()
    }
}
