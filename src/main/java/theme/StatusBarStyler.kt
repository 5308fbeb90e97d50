/*
 * Sets an activity's status bar to the theme's colorStatusBar attribute color.
 */
package theme

import android.app.Activity
import com.NorneNo.SaratovOsaka24.R
import i2.getThemeColor

object StatusBarStyler {

    fun apply(activity: Activity) {
        activity.window.statusBarColor = activity.getThemeColor(R.attr.colorStatusBar)
    }
}
