/*
 * Limits a TextView's text length, and assigning filters drops any input filters set before.
 */
package i2

import android.text.InputFilter
import android.widget.TextView

fun TextView.setMaxLength(max: Int) {
    filters = arrayOf(InputFilter.LengthFilter(max))
}
