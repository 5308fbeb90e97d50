package checkout

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.ReturnMenuTypeItem
import extensions.getRouter
import extensions.showDialog
import m1.SessionHolder
import o2.positiveButton
import q2.Screens
import settings.AppSettings

/**
 * Может ли гость сделать это: если настройки требуют входа клиента, гость получает сообщение и (openAuth) экран входа
 * поверх экрана [returnTo], куда вернётся после входа.
 */
object AccessChecker {

    fun checkAccess(context: Context, openAuth: Boolean, returnTo: ReturnMenuTypeItem): Boolean {
        if (!AppSettings.isClientAuthorizationRequired() || !SessionHolder.isGuest) return true
        context.showDialog(R.string.checkout_error_sign_in) {
            positiveButton { if (openAuth) getRouter().navigate(Screens.authScreen(), false) }
        }
        return false
    }
}
