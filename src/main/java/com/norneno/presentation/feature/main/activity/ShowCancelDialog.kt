package com.norneno.presentation.feature.main.activity

import o2.DialogScope
import o2.positiveButton

/**
 * Configures a dialog with a single button that does nothing
 */
 class ShowCancelDialog : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        // The only button runs an empty action, so pressing it has no effect of its own.
        dialog.positiveButton(onClick = NoOpDialogAction.instance)
    }

    companion object {
        val instance: ShowCancelDialog = ShowCancelDialog()
    }
}
