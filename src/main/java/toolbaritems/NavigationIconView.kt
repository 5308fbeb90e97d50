/*
 * Back-arrow navigation icon, centred, with the back string as its accessibility description.
 */
package toolbaritems

import android.content.Context
import android.widget.ImageView
import com.NorneNo.SaratovOsaka24.R

class NavigationIconView(context: Context) : NavigationView(context) {
    init {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.ic_arrow_back)
        contentDescription = context.getString(R.string.back)
    }
}
