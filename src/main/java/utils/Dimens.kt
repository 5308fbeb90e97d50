/*
 * Resolves dimension resources to pixel sizes through the application or a given context. JvmName
 * avoids a JVM signature clash with the Context extension.
 */
package utils

import android.content.Context
import androidx.annotation.DimenRes
import e1.ApplicationHolder

/**
 * Размер из ресурсов в пикселях.
 */
fun dimenPx(@DimenRes id: Int): Int = ApplicationHolder.getInstance().application.resources.getDimensionPixelSize(id)

fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

@JvmName("dimenPxOf")
fun dimenPx(context: Context, @DimenRes id: Int): Int = context.dimenPx(id)
