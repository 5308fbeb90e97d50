/*
 * Caps a container's width on screens wider than the limit; a container without layout params is
 * left unchanged.
 */
package containers

import android.view.ViewGroup
import com.NorneNo.SaratovOsaka24.R

/**
 * Форма входа на широком экране (планшет, альбомная ориентация) не шире auth_container_max_width.
 */
object ContainerRefresher {

    fun refresh(container: ViewGroup) {
        val maxWidth = container.resources.getDimensionPixelSize(R.dimen.auth_container_max_width)
        val wide = container.resources.displayMetrics.widthPixels > maxWidth
        container.layoutParams?.let {
            // E.g. with a limit of 600 px, a 1080 px screen gets width 600, and a 480 px screen
            // gets MATCH_PARENT.
            it.width = if (wide) maxWidth else ViewGroup.LayoutParams.MATCH_PARENT
            container.layoutParams = it
        }
    }
}
