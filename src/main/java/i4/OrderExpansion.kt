package i4

/**
 * Раскрытие карты курьера в строке заказа.
 */
object OrderExpansion {

    interface ExpandListener {
        fun onExpandChanged(expanded: Boolean)
    }
}
