/*
 * Does nothing when invoked; ReviewsDialog attaches the shared instance to its negative button.
 */
package com.norneno.presentation.feature.main.activity

/**
 * No-op action - singleton
 */
 class NoOpReviewsAction : () -> Unit {
    override fun invoke() {
        // No-op
    }

    companion object {
        val instance: NoOpReviewsAction = NoOpReviewsAction()
    }
}
