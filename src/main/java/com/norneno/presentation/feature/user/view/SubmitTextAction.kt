/*
 * Sends the edit text's content to impl's data request listener, with an empty string when the
 * text is null.
 */
package com.norneno.presentation.feature.user.view

import com.norneno.presentation.base.view.base.BaseEditText

internal class SubmitTextAction(private val editText: BaseEditText, private val impl: UserViewImpl) : () -> Unit {
    override operator fun invoke() {
        impl.onDataRequestListener?.invoke(editText.text?.toString() ?: "")
    }
}
