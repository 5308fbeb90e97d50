/*
 * Order history callback with no effect when invoked, reused through the shared companion
 * instance.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op action - singleton
 */
 class NoOpOrderHistoryAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpOrderHistoryAction = NoOpOrderHistoryAction()
    }
}
