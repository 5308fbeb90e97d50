/*
 * Empty no-argument callback; invoking it does no work and returns Unit.
 */
package com.norneno.presentation.feature.user.view

internal object DismissAction : () -> Unit {
    override operator fun invoke() {

    }
}
