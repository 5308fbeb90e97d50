/*
 * Carries out navigation commands on a single container. A navigate either clears everything and
 * puts in a new root, or adds the screen on top with a back stack entry. exit pops one entry or
 * finishes the activity. entries describes the stack as one REPLACE for the root plus one ADD per
 * back stack record.
 */
package fragments

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import navigation.Navigator
import stack.StackEntry

/**
 * Навигатор главной активности: корневой экран в контейнере и экраны поверх него в стеке возврата.
 */
class FragmentStack(private val activity: FragmentActivity, private val containerId: Int) : Navigator {

    private val fragmentManager: FragmentManager get() = activity.supportFragmentManager

    fun entries(): List<StackEntry> {
        // Example: a root with two added screens gives REPLACE, ADD, ADD; an empty container with
        // no back stack gives an empty list.
        val root = if (fragmentManager.findFragmentById(containerId) != null) listOf(StackEntry(StackEntry.Type.REPLACE)) else emptyList()
        return root + List(fragmentManager.backStackEntryCount) { StackEntry(StackEntry.Type.ADD) }
    }

    override fun apply(command: Navigator.Command) {
        when (command) {
            is Navigator.Command.Navigate -> navigate(command)
            Navigator.Command.Exit -> exit()
            Navigator.Command.Finish -> activity.finish()
        }
    }

    private fun navigate(command: Navigator.Command.Navigate) {
        // A singleTop screen is skipped when the fragment now in the container has its key as tag.
        if (command.screen.singleTop && fragmentManager.findFragmentById(containerId)?.tag == command.screen.key) return
        val fragment = command.screen.createFragment()
        if (command.clearContainer) {
            // the old root goes first: the back stack's listener, told of the pop, then finds no section to select
            fragmentManager.fragments.firstOrNull { it.id == containerId }?.let { fragmentManager.beginTransaction().remove(it).commitNow() }
            // Pops every back stack record synchronously before the new root goes in.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // The root is never added to the back stack, so exit from the root finishes the
            // activity.
            fragmentManager.beginTransaction().replace(containerId, fragment, command.screen.key).commitNow()
        } else {
            fragmentManager.beginTransaction().add(containerId, fragment, command.screen.key)
                .addToBackStack(command.screen.key).commit()
            // Runs the added transaction at once, so the new screen is in place when navigate
            // returns.
            fragmentManager.executePendingTransactions()
        }
    }

    private fun exit() {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate()
        } else {
            activity.finish()
        }
    }
}
