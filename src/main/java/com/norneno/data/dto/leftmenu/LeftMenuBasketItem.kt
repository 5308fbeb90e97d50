/*
 * Left-menu basket entry, always typed BASKET, with a cost starting at 0.0.
 */
package com.norneno.data.dto.leftmenu

class LeftMenuBasketItem(title: String, iconResId: Int, bold: Boolean = false) : MenuItem(MenuTypeItem.BASKET, title, iconResId, bold) {
    var cost: Double = 0.0
}
