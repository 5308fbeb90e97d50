/*
 * Passes each Throwable it receives to CrashlyticsManager.logThrowable, so it fits wherever a
 * (Throwable) -> Unit error callback is expected.
 */
package com.norneno.presentation.feature.main.activity

import com.crashlytics.CrashlyticsManager

/**
 * Function for logging throwable
 */
 class LogThrowable : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        CrashlyticsManager.logThrowable(it)
    }

    companion object {
        val instance: LogThrowable = LogThrowable()
    }
}
