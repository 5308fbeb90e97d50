package dialogs

import o2.DialogScope

/**
 * Обработчик закрытия диалога.
 */
fun DialogScope.setOnDismiss(listener: () -> Unit) {
    onDismiss = listener
}
