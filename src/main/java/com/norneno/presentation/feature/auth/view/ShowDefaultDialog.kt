package com.norneno.presentation.feature.auth.view

import o2.DialogScope
import o2.positiveButton as addActionButton

/**
 * Добавляет в диалог кнопку, которая ничего не делает.
 */
internal object ShowDefaultDialog : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        // Unlike OkDialogBuilder, no label resource is passed here.
        dialog.addActionButton { }
    }
}
