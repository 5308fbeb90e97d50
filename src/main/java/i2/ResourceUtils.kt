/*
 * Gives string, dimension, session and router access without a Context parameter; each member
 * hands off to an existing helper, and resources come from the application that ApplicationHolder
 * holds.
 */
package i2

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import e1.ApplicationHolder
import extensions.getStringByName
import extensions.getRouter
import m1.SessionHolder
import navigation.Router

/**
 * Ресурсы приложения без Context.
 */
object ResourceUtils {

    /**
     * A getter, so the application is looked up again on every call instead of being kept once.
     */
    private val context get() = ApplicationHolder.getInstance().application

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getString(name: String): String = getStringByName(name)

    /**
     * Строка с числом (ресурсы plurals_*_few): count - количество, args - аргументы формата.
     */
    fun getFormattedString(@StringRes id: Int, count: Int, vararg args: Any): String = context.getString(id, *args)

    fun dimenPx(@DimenRes id: Int): Int = utils.dimenPx(id)

    /**
     * Сессия клиента.
     */
    fun getSession(): SessionHolder = SessionHolder

    fun router(): Router = getRouter()
}
