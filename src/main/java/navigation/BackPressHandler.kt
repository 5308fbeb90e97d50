/*
 * Lets a screen consume back presses; true means the press was handled.
 */
package navigation

interface BackPressHandler {
    fun handleBackPressed(): Boolean
}
