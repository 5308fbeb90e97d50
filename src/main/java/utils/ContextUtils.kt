/*
 * Groups context helpers for unit conversion, colors, dimensions, tinted drawables and opening
 * URLs. Each helper reads resources or the theme through the context passed in. Several are
 * aliases: dpToPx calls dp, and getAccentColor and getPrimaryColor both return the context's
 * primary color.
 */
package utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import extensions.getPrimaryColor
import i2.getThemeColor

object ContextUtils {

    /**
     * Scales by screen density and truncates toward zero. For example, 3 dp at density 1.5 gives
     * 4.5 px, returned as 4.
     */
    fun dp(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * Цвет ресурса; withAlpha = false делает его непрозрачным.
     */
    fun color(context: Context, @ColorRes id: Int, withAlpha: Boolean): Int {
        val color = ContextCompat.getColor(context, id)
        // Sets the alpha byte to 0xFF, so 0x80FF0000 becomes 0xFFFF0000.
        return if (withAlpha) color else color or 0xFF000000.toInt()
    }

    fun getColorCompat(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getDimenPx(context: Context, @DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    fun themeColor(context: Context, @AttrRes attr: Int): Int = context.getThemeColor(attr)

    fun getAccentColor(context: Context): Int = context.getPrimaryColor()

    fun getPrimaryColor(context: Context): Int = context.getPrimaryColor()

    fun dpToPx(context: Context, dp: Int): Int = dp(context, dp)

    /**
     * Картинка из ресурса, окрашенная в color (для RemoteViews виджета); null - ресурса нет или он пуст.
     */
    fun getTintedBitmap(context: Context, @DrawableRes id: Int, color: Int): Bitmap? {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        val drawable = ContextCompat.getDrawable(context, id)?.mutate() ?: return null
        // toBitmap uses the intrinsic size by default, and a bitmap needs a positive width and
        // height.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) return null
        drawable.setTint(color)
        return drawable.toBitmap()
    }

    fun getDrawableCompat(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /**
     * Открывает адрес в браузере или приложении; newTask - в новой задаче.
     */
    fun openUrl(context: Context, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // startActivity throws if no app can handle the URL.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
