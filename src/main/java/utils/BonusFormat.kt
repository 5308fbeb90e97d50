package utils

import i2.formatCostNumber
import m1.AppModeHolder

/**
 * Сумма бонусов со знаком бонусной валюты страны.
 */
fun Double.formatBonus(): String = "${formatCostNumber()} ${AppModeHolder.getBonusCurrency()}".trim()
