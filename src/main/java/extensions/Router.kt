/*
 * Shortcut to the router held by the App instance.
 */
package extensions

import com.norneno.domain.App
import navigation.Router

fun getRouter(): Router = App.instance.router
