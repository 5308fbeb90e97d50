/*
 * Turns navigation calls into commands on NavigatorHolder, which applies them or queues them until
 * a navigator exists.
 */
package navigation

class Router(private val holder: NavigatorHolder) {

    fun navigate(screen: Screen, clearContainer: Boolean) {
        holder.execute(Navigator.Command.Navigate(screen, clearContainer))
    }

    fun exit() {
        holder.execute(Navigator.Command.Exit)
    }

    fun finish() {
        holder.execute(Navigator.Command.Finish)
    }
}
