/*
 * Stores the gender at the selected spinner position in authDto; nothing is stored when authDto is
 * null.
 */
package com.norneno.presentation.feature.auth.view

import x2.ItemSelectListener

/**
 * Слушатель выбора пола.
 */
class GenderSpinnerListener internal constructor(private val authView: AuthViewImpl) : ItemSelectListener {
    override fun onItemSelected(item: String, position: Int) {
        authView.authDto?.gender = authView.genders[position]
    }
}
