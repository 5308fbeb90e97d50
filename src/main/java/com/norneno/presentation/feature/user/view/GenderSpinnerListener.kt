/*
 * Stores impl.genders[position] as the chosen gender and ignores the item text, so position must
 * index genders.
 */
package com.norneno.presentation.feature.user.view

import x2.ItemSelectListener

class GenderSpinnerListener(private val impl: UserViewImpl) : ItemSelectListener {
    override fun onItemSelected(item: String, position: Int) {
        impl.gender = impl.genders[position]
    }
}
