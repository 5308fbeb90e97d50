/*
 * Sends commands to the current navigator, or queues them while none is set. setNavigator replays
 * the queue in order, copying and clearing it first so that commands added during the replay do
 * not disturb it.
 */
package navigation

/**
 * Держит навигатор видимой активности; команды без навигатора ждут его появления.
 */
class NavigatorHolder {

    private var navigator: Navigator? = null
    private val pending = mutableListOf<Navigator.Command>()

    fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        val commands = pending.toList()
        pending.clear()
        commands.forEach { navigator.apply(it) }
    }

    fun removeNavigator() {
        navigator = null
    }

    fun execute(command: Navigator.Command) {
        navigator?.apply(command) ?: pending.add(command)
    }
}
