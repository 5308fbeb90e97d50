package i2

/**
 * Строка с заглавной первой буквой.
 */
fun String.capitalizeFirst(): String = replaceFirstChar { it.titlecase() }
