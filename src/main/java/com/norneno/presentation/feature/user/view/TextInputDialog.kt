package com.norneno.presentation.feature.user.view

import com.norneno.presentation.base.view.base.BaseEditText
import o2.DialogScope
import o2.negativeButton
import o2.positiveButton

/**
 * Sets up the text input dialog: the confirm button submits the entered text, the other one just closes.
 */
internal class TextInputDialog(private val editText: BaseEditText, private val impl: UserViewImpl) : (DialogScope) -> Unit {
    override operator fun invoke(scope: DialogScope) {
        // The text is read when the button is clicked, not when the dialog is built.
        scope.positiveButton(
            onClick = SubmitTextAction(editText, impl)
        )
        // This button never calls onDataRequestListener, so nothing is submitted.
        scope.negativeButton(
            onClick = CloseNoOpAction
        )
    }
}
