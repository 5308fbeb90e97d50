/*
 * Computes the pixel width of one grid column from the screen width, the spacing and the column
 * count, and narrows it in landscape when there is a single column.
 */
package app.grid

import android.content.res.Configuration

import com.NorneNo.SaratovOsaka24.R
import com.norneno.domain.App

import h2.ScreenUtils
import i2.ResourceUtils

object SpanCalculator {
    fun calculateItemWidth(spanCount: Int = 1): Int {
        val context = App.instance
        val cfg = context.resources.configuration;
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == cfg.orientation;
        // В горизонтальной ориентации при одной колонке вычитаем ширину картинки
        val horizontalOffset =
            if (isLandscape && spanCount == 1) {
                val imageHeight = context.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal);
                -imageHeight;
            } else {
                0;
            };

        val sp = ResourceUtils.dimenPx(R.dimen.spacing_big);
        // Two spacings go to the outer edges and spanCount - 1 go to the gaps between columns;
        // e.g. width 1080, spacing 32 and 3 columns give (1080 - 64 - 64) / 3 = 317 after integer
        // division.
        return (ScreenUtils.getWidth(context) - sp * 2 - sp * (spanCount - 1)) / spanCount + horizontalOffset;
    }
}
