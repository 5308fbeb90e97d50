/*
 * Receives router commands: navigate to a screen, optionally clearing the container, exit or
 * finish.
 */
package navigation

/**
 * Применяет команды роутера к экрану.
 */
interface Navigator {

    sealed class Command {
        class Navigate(val screen: Screen, val clearContainer: Boolean) : Command()
        object Exit : Command()
        object Finish : Command()
    }

    fun apply(command: Command)
}
