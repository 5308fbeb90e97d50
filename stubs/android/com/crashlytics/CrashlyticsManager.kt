// Stand-in for crash reporting (Firebase Crashlytics), which can't run here: it only logs.
package com.crashlytics

import android.util.Log

object CrashlyticsManager {

    private const val TAG = "Crashlytics"

    fun setAppName(appName: String, zoneName: String) {
        Log.i(TAG, "app $appName, zone $zoneName")
    }

    fun setUserId(userId: String?) {
        Log.i(TAG, "user $userId")
    }

    fun logThrowable(throwable: Throwable) {
        Log.w(TAG, throwable)
    }

    fun logMessage(message: String) {
        Log.i(TAG, message)
    }
}
