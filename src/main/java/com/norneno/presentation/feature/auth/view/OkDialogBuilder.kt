/*
 * Adds a positive button labelled with the general_good string; its click runs no extra code.
 */
package com.norneno.presentation.feature.auth.view

import com.NorneNo.SaratovOsaka24.R
import o2.DialogScope
import o2.positiveButton as addOkButton

internal object OkDialogBuilder : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        dialog.addOkButton(R.string.general_good) { }
    }
}
