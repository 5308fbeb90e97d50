/*
 * A function object that calls impl's delete-data listener, if one is set.
 */
package com.norneno.presentation.feature.user.view

internal class DeleteDataAction(private val impl: UserViewImpl) : () -> Unit {
    override operator fun invoke() {
        impl.onDeleteDataListener?.invoke()
    }
}
