package authview

/**
 * Шаги входа: регистрация, код, Telegram, звонок на номер, вход выполнен.
 */
enum class AuthState {
    SIGN_UP,
    PIN,
    TELEGRAM,
    PHONE_CALL,
    SUCCESS
}
