package extensions

/**
 * Цвет как "#RRGGBB" для CSS.
 */
fun Int.toHex(): String = String.format("#%06X", this and 0xFFFFFF)
