/*
 * Wraps NumberPicker so that its values are indices into a list of objects, each shown by its
 * toString. setData replaces the list and keeps the current index in range. User scrolling and
 * selectPosition report the object at that index to the listener, while setSelectedItemPosition
 * moves without reporting.
 */
package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * Колесо выбора одного значения из списка (на основе NumberPicker).
 */
open class WheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any, position: Int)
    }

    private var items: List<Any> = emptyList()
    private var itemSelectedListener: OnItemSelectedListener? = null

    val currentItemPosition: Int get() = value

    init {
        // Stops the inner text field from taking focus, so a value cannot be typed in.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
        setOnValueChangedListener { _, _, position -> notifySelected(position) }
    }

    fun setData(data: List<Any>) {
        val position = value
        // The old labels are cleared before the range changes, so the new range is never paired
        // with a label array of a different length.
        displayedValues = null
        minValue = 0
        maxValue = (data.size - 1).coerceAtLeast(0)
        // an empty list shows an empty line, not the number 0
        displayedValues = if (data.isNotEmpty()) data.map { it.toString() }.toTypedArray() else arrayOf("")
        items = data.toList()
        // Keeps the previous index where possible: with an old position of 5 and three new items,
        // the index becomes 2.
        value = position.coerceIn(0, maxValue)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        itemSelectedListener = listener
    }

    /**
     * Выбирает строку и сообщает слушателю (без анимации прокрутки).
     */
    fun selectPosition(position: Int, animated: Boolean) {
        value = position.coerceIn(minValue, maxValue)
        notifySelected(value)
    }

    /**
     * Выбирает строку, не сообщая слушателю.
     */
    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        value = position.coerceIn(minValue, maxValue)
    }

    private fun notifySelected(position: Int) {
        // An index outside the list, such as the blank row of an empty list, notifies no one.
        items.getOrNull(position)?.let { itemSelectedListener?.onItemSelected(this, it, position) }
    }
}
