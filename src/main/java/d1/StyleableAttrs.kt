/*
 * Attribute id arrays, one per custom view class, that are passed when reading each view's styled
 * attributes.
 */
package d1

import com.NorneNo.SaratovOsaka24.R

/**
 * Атрибуты пользовательских View для obtainStyledAttributes (индексы - по порядку в массиве).
 */
object StyleableAttrs {
    val BaseImageView = intArrayOf(R.attr.baseImageColor, R.attr.baseImageTint)
    val BaseTextView = intArrayOf(R.attr.baseTextStyle, R.attr.baseTextValue)
    val BaseEditText = intArrayOf(R.attr.baseEditHint)
    val FSToolbar = intArrayOf(R.attr.fsToolbarNavigation, R.attr.fsToolbarTitle)
    /**
     * E.g. iconDateIcon is read at index 4 and iconDateTextStyle at index 7.
     */
    val iconDateTextView = intArrayOf(
        R.attr.iconDateTint, R.attr.iconDatePosition, R.attr.iconDateMargin, R.attr.iconDateIconSize,
        R.attr.iconDateIcon, R.attr.iconDateEllipsize, R.attr.iconDateMaxLines, R.attr.iconDateTextStyle
    )
    val PrimaryButton = intArrayOf(R.attr.primaryButtonText)
}
