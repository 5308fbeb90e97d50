package com.norneno.presentation.feature.user.view

/**
 * Puts the picked date into the birthday input and stores it as the selected birthday.
 */
internal class DateConfirmAction(private val impl: UserViewImpl) : () -> Unit {
    override operator fun invoke() {
        // The input gets the formatted text, while birthdayValue keeps the picker's date.
        val date = impl.datePicker.formattedDate
        // Skipped when birthdayInput is null, but birthdayValue is still updated.
        impl.birthdayInput?.setValue(date)
        impl.birthdayValue = impl.datePicker.date
    }
}
