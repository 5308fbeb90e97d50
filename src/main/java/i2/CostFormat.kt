/*
 * Formats amounts with spaces between thousands and a dot before the decimals, then appends the
 * saved country's currency symbol.
 */
package i2

import m1.AppModeHolder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Денежные суммы: число с разделителем тысяч и знак валюты выбранной страны.
 */
private fun costFormat(stripTrailingZeros: Boolean): DecimalFormat {
    val symbols = DecimalFormatSymbols(Locale.ROOT).apply {
        groupingSeparator = ' '
        decimalSeparator = '.'
    }
    // For example, 1234.5 gives "1 234.5" when trailing zeros are stripped and "1 234.50"
    // otherwise.
    return DecimalFormat(if (stripTrailingZeros) "#,##0.##" else "#,##0.00", symbols)
}

/**
 * Empty when no country or symbol is saved; the trim in formatCostStripped then removes the
 * trailing space.
 */
private fun currencySymbol(): String = AppModeHolder.savedCountry()?.currency?.currencyText?.symbol.orEmpty()

fun Double.normalizeCost(): Double = roundCost()

fun Double.formatCostNumber(): String = costFormat(true).format(this)

fun Double.formatCostStripped(stripTrailingZeros: Boolean): String =
    "${costFormat(stripTrailingZeros).format(this)} ${currencySymbol()}".trim()

fun Double.formatCost(): String = formatCostStripped(stripTrailingZeros = true)

fun Int.formatIntCost(): String = toDouble().formatCost()
