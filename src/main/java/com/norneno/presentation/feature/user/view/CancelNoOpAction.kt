/*
 * Callback that does nothing when invoked and simply returns Unit.
 */
package com.norneno.presentation.feature.user.view

internal object CancelNoOpAction : () -> Unit {
    override operator fun invoke() {

    }
}
