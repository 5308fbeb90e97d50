/*
 * ConfirmDialog's "no" handler; it runs no code, so no logout is triggered.
 */
package com.norneno.presentation.feature.user.view

internal object NoAction : () -> Unit {
    override operator fun invoke() {

    }
}
