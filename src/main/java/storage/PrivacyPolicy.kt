/*
 * Stores the privacy acceptance flag in the private "app" shared preferences. It reads false until
 * setAccepted writes a value, and apply saves it asynchronously.
 */
package storage

import android.content.Context
import e1.ApplicationHolder

/**
 * Отметка о принятии политики конфиденциальности.
 */
object PrivacyPolicy {

    private val preferences get() = ApplicationHolder.getInstance().application.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun isAccepted(): Boolean = preferences.getBoolean("privacy_accepted", false)

    fun setAccepted(accepted: Boolean) {
        preferences.edit().putBoolean("privacy_accepted", accepted).apply()
    }
}
