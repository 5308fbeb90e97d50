package extensions

/**
 * Бесплатно: стоимость не больше нуля.
 */
fun Double.isFree(): Boolean = this <= 0.0
