package utils

import android.content.Context

/**
 * Широкий экран (планшет): от 600dp по меньшей стороне.
 */
fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP

private const val TABLET_MIN_WIDTH_DP = 600
