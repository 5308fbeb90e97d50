package com.norneno.presentation.base.view.inputView

import x2.ItemSelectListener

/**
 * Forwards the selection to [listener] and puts the selected item into [view]
 * @param listener - client listener
 * @param view - view that shows the selected item
 */
class TextInputViewItemListener internal constructor(
    private val listener: ItemSelectListener,
    private val view: TextInputView
) : ItemSelectListener {

    override fun onItemSelected(item: String, position: Int) {
        listener.onItemSelected(item, position)
        // The client is notified first, so during its callback the view does not yet show the
        // selected item.
        view.setText(item, true)
    }
}
