package com.norneno.presentation.feature.user.view

import x2.ItemSelectListener as OnItemSelectedListener

class ItemSelectListener(private val impl: UserViewImpl) : OnItemSelectedListener {
    override fun onItemSelected(item: String, position: Int) {
        impl.gender = impl.genders[position]
    }
}
