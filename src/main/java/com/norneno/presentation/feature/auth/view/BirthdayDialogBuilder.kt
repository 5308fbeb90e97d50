/*
 * Adds a positive button that writes the wheel picker's formatted date into the birthday row of
 * the title list and stores the raw date in authDto. Either step is skipped when its target is
 * null.
 */
package com.norneno.presentation.feature.auth.view

import com.norneno.data.dto.textdata.TextDataModelName.CLIENT_BIRTHDAY
import o2.DialogScope
import o2.positiveButton as addActionButton

/**
 * Добавляет в диалог кнопку, сохраняющую выбранную дату рождения.
 */
internal class BirthdayDialogBuilder(private val authView: AuthViewImpl) : (DialogScope) -> Unit {
    override fun invoke(dialog: DialogScope) {
        dialog.addActionButton {
            authView.titleListView?.setItemValue(
                    CLIENT_BIRTHDAY,
                    authView.wheelPicker.formattedDate
            )
            authView.authDto?.birthday = authView.wheelPicker.date
        }
    }
}
