package com.norneno.presentation.feature.user.view

import com.NorneNo.SaratovOsaka24.R
import o2.DialogScope
import o2.button

/**
 * Sets up a yes/no dialog; "yes" runs the close listener.
 */
internal class ConfirmDialog(private val impl: UserViewImpl) : (DialogScope) -> Unit {
    override operator fun invoke(scope: DialogScope) {
        // Yes calls YesAction, which invokes the logout listener; No runs an empty action.
        scope.button(
            R.string.general_yes,
            onClick = YesAction(impl)
        )
        scope.button(
            R.string.general_no,
            onClick = NoAction
        )
    }
}
