/*
 * Adds a positive button whose click runs no extra code of its own.
 */
package com.norneno.presentation.feature.auth.view

import o2.DialogScope
import o2.positiveButton as addActionButton

internal object CancelDialogBuilder : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        dialog.addActionButton { }
    }
}
