package host

/**
 * Хозяин бокового меню: имя клиента в профиле меню.
 */
interface MenuHost {
    fun updateClientName()
}
