/*
 * Implemented by hosts that can reload their content and their details.
 */
package navigation

interface RefreshHost {
    fun refreshContent()
    fun refreshDetails()
}
