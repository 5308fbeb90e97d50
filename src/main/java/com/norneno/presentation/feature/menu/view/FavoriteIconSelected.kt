/*
 * A function object that builds the selected favorite icon: the heart path is filled with the
 * accent color and its backdrop with the item view's background color. The colors are read on each
 * call, and a path that is not found is skipped.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import utils.ContextUtils
import vectoricon.VectorIconBuilder

internal class FavoriteIconSelected(val context: Context, val view: FoodItemView) : () -> VectorIconBuilder {
    override fun invoke(): VectorIconBuilder {
        val builder = VectorIconBuilder(context, R.drawable.ic_favorite)
        builder.findPath("path_favorite")?.setFillColor(ContextUtils.getAccentColor(context))
        builder.findPath("path_favorite_background")?.setFillColor(view.backgroundColor)
        return builder
    }
}
