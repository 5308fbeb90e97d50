/*
 * Reads app identity from the platform: the package name of the held Application, the version code
 * and the device ANDROID_ID.
 */
package h2

import android.content.Context
import android.provider.Settings
import e1.ApplicationHolder

object AppInfo {

    fun getPackageName(): String = ApplicationHolder.getInstance().application.packageName

    /**
     * versionCode is deprecated on newer APIs, and the suppression keeps the Int form.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * Идентификатор устройства для отчётов о сбоях.
     */
    fun getUserId(): String? {
        val context = ApplicationHolder.getInstance().application
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
