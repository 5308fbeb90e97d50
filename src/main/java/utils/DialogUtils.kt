/*
 * Builds bottom-sheet message dialogs and their button rows. Both public dialog functions go
 * through showTitledDialog. It inflates the message layout, hides the text when there is none and
 * passes the view and the DialogScope block to BottomDialog.showIn. Without a FragmentActivity
 * context nothing is shown. createButtons fills a container from DialogScope buttons and reports
 * the container's measured height.
 */
package utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.bottomDialog.BottomDialog
import o2.DialogScope

/**
 * Диалог с заголовком и текстом.
 */
fun Context.showDialogWithMessage(@StringRes titleRes: Int, message: String?, block: DialogScope.() -> Unit) {
    showTitledDialog(this, titleRes, message, block)
}

/**
 * Диалог, который не повторяется, пока на экране уже есть диалог.
 */
fun Context.showSingleTimeDialog(@StringRes titleRes: Int, block: DialogScope.() -> Unit) {
    val activity = this as? FragmentActivity ?: return
    // Only the activity's top-level fragments are checked, so a BottomDialog in a child fragment
    // manager is not seen.
    if (activity.supportFragmentManager.fragments.any { it is BottomDialog }) return
    showTitledDialog(activity, titleRes, null, block)
}

private fun showTitledDialog(context: Context, @StringRes titleRes: Int, message: String?, block: DialogScope.() -> Unit) {
    val activity = context as? FragmentActivity ?: return
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null)
    view.findViewById<TextView>(R.id.dialog_message_title).setText(titleRes)
    view.findViewById<TextView>(R.id.dialog_message_text).apply {
        text = message
        // GONE rather than INVISIBLE, so a missing message takes no space under the title.
        visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    BottomDialog.showIn(view, activity.supportFragmentManager, activity, false, block)
}

/**
 * Создаёт кнопки диалога в контейнере; возвращает высоту панели кнопок.
 */
fun createButtons(container: ViewGroup, buttons: List<DialogScope.Button>, onClick: () -> Unit): Int {
    // Old buttons are removed first, so repeated calls do not stack rows.
    container.removeAllViews()
    val inflater = LayoutInflater.from(container.context)
    buttons.forEach { item ->
        val layout = if (item.isAccent) R.layout.dialog_button_accent else R.layout.dialog_button
        val button = inflater.inflate(layout, container, false) as Button
        button.setText(item.text)
        button.setOnClickListener {
            // The shared onClick runs before each button's own action.
            onClick()
            item.onClick()
        }
        container.addView(button)
    }
    // Measures with the screen width as an upper bound and no height limit, so the result is the
    // panel's natural height before layout.
    container.measure(
        View.MeasureSpec.makeMeasureSpec(container.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    return container.measuredHeight
}

fun View.detachFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * mutate keeps the tint from reaching other drawables loaded from the same resource.
 */
fun Context.getDrawable(id: Int, tint: Int) = ContextCompat.getDrawable(this, id)?.mutate()?.apply { setTint(tint) }
