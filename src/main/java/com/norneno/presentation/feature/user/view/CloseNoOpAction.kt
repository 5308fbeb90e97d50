/*
 * Empty callback that TextInputDialog gives its negative button, so invoking it runs nothing.
 */
package com.norneno.presentation.feature.user.view

internal object CloseNoOpAction : () -> Unit {
    override operator fun invoke() {

    }
}
