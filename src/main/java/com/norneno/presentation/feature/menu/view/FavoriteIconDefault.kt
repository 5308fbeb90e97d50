/*
 * A function object that builds the unselected favorite icon: the heart path takes the item view's
 * gray color and its backdrop takes the view's background color. Both colors are read each time
 * the icon is built, and a path that is not found is skipped.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import com.NorneNo.SaratovOsaka24.R
import vectoricon.VectorIconBuilder

internal class FavoriteIconDefault(val context: Context, val view: FoodItemView) : () -> VectorIconBuilder {
    override fun invoke(): VectorIconBuilder {
        val builder = VectorIconBuilder(context, R.drawable.ic_favorite)
        builder.findPath("path_favorite")?.setFillColor(view.grayColor)
        builder.findPath("path_favorite_background")?.setFillColor(view.backgroundColor)
        return builder
    }
}
