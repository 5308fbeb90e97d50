package i2

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Стоимость, округлённая до round знаков после запятой.
 */
fun Double.roundCost(round: Int = 2): Double = BigDecimal.valueOf(this).setScale(round, RoundingMode.HALF_UP).toDouble()
