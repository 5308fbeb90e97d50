package com.norneno.presentation.feature.main.activity

/**
 * Error handler: notifies the activity only when [retry] is set
 */
 class RetryOnError(
        private val retry: Boolean,
        private val activity: MainActivity
    ) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // When retry is false, the error is dropped and the activity never hears of it.
        if (retry) {
            activity.onRequestFailed()
        }
    }
}
