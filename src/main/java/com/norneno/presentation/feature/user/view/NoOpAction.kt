/*
 * Empty callback that NoOpDialog gives its positive button; invoking it does nothing.
 */
package com.norneno.presentation.feature.user.view

internal object NoOpAction : () -> Unit {
    override operator fun invoke() {

    }
}
