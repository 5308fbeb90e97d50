package com.norneno.presentation.base.view.inputView

import x2.ItemSelectListener

/**
 * Shim to adjust client [ItemSelectListener]
 *
 * @param listener - client [ItemSelectListener]
 * @param view - input view with item list
 */
internal class TextInputViewSelectionHandler(
    private val listener: ItemSelectListener,
    private val view: TextInputView
) : (String) -> Unit {

    override fun invoke(item: String) {
        // Position is found by value, so duplicate items report the first index and a missing item
        // gives -1.
        listener.onItemSelected(item, view.itemsOf().indexOf(item))
    }
}
