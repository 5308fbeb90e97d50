package attempts

/**
 * Сколько раз за запуск приложения запрошен код входа.
 */
object SendCodeAttempts {
    var counter: Int = 0
}
