/*
 * ConfirmDialog's "yes" handler, which calls impl's logout listener only if one is set.
 */
package com.norneno.presentation.feature.user.view

internal class YesAction(private val impl: UserViewImpl) : () -> Unit {
    override operator fun invoke() {
        impl.onLogoutListener?.invoke()
    }
}
