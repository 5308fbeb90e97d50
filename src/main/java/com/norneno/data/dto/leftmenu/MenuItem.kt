/*
 * Base left-menu entry: type and icon are fixed, while the title and bold flag can be changed.
 */
package com.norneno.data.dto.leftmenu

open class MenuItem(val type: MenuTypeItem, var title: String, val iconResId: Int, var bold: Boolean = false)
