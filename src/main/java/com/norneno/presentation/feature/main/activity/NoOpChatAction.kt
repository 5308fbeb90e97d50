/*
 * Does nothing when invoked; ChatConfirmDialog's "no" button uses its shared instance.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op action - singleton
 */
 class NoOpChatAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpChatAction = NoOpChatAction()
    }
}
