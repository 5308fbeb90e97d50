package com.norneno.presentation.feature.user.view

import o2.DialogScope
import o2.positiveButton

/**
 * Sets up the date picker dialog with a confirm button.
 */
internal class DateConfirmDialog(private val impl: UserViewImpl) : (DialogScope) -> Unit {
    override operator fun invoke(scope: DialogScope) {
        // Only this button applies the picked date; no other button is added.
        scope.positiveButton(
            onClick = DateConfirmAction(impl)
        )
    }
}
