/*
 * Static-style entry points for view helpers, each delegating to an extension function.
 */
package i2

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import utils.setTextStyle
import extensions.hideKeyboard
import extensions.showKeyboard

object ViewUtils {

    /**
     * Ленивый поиск дочернего View; T может быть и интерфейсом, который View реализует.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> bindView(parent: View, @IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { parent.findViewById<View>(id) as T }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * GONE also removes the view's layout space.
     */
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Delegates to View.setVisible, which maps false to GONE.
     */
    fun setVisible(view: View, visible: Boolean) {
        view.setVisible(visible)
    }

    fun applyTextStyle(textView: TextView, @StyleRes style: Int) {
        // Delegates to utils.setTextStyle to apply the style resource.
        textView.setTextStyle(style)
    }

    fun hideKeyboard(view: View) {
        view.hideKeyboard()
    }

    fun showKeyboard(view: View) {
        view.showKeyboard()
    }
}
