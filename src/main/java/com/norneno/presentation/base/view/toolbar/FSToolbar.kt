/*
 * Custom toolbar view that inflates custom_toolbar into itself, colors its background, title and
 * icons from theme attributes, and sets the bar height by screen orientation. The constructor
 * reads the styled title and navigation-icon flag. onAttachedToWindow and onConfigurationChanged
 * both go through applyOrientation, which records the orientation it applied, so a configuration
 * change with the same orientation is skipped. Clicks on the navigation container go to
 * navigationClickListener. addItem appends icon views built with the shared iconSize, iconPadding
 * and iconColor, and clearItems removes them again.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import d1.StyleableAttrs
import toolbaritems.FeedBackToolbarItem
import toolbaritems.NavigationIconView
import toolbaritems.NavigationView
import utils.ContextUtils
import i2.ResourceUtils
import i2.ViewUtils

class FSToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These point into the custom_toolbar layout that init inflates, so they are read only after
     * that inflate.
     */
    private val toolbarNavigationView: FrameLayout by ViewUtils.bindView(this, R.id.toolbarNavigationView)
    private val toolbarContainer: LinearLayout by ViewUtils.bindView(this, R.id.toolbarContainer)
    private val toolbarTitle: BaseTextView by ViewUtils.bindView(this, R.id.toolbarTitle)

    /**
     * In the layout editor, size and padding come from fixed dp values instead of resources, so an
     * addItem slot there is 22 + 7 * 2 = 36 dp wide.
     */
    private val iconSize = when {
        isInEditMode -> ContextUtils.dp(context, 22)

        else -> ResourceUtils.dimenPx(R.dimen.toolbar_icon_size)
    }

    private val iconPadding = when {
        isInEditMode -> ContextUtils.dp(context, 7)

        else -> ResourceUtils.dimenPx(R.dimen.toolbar_icon_padding)
    }

    var navigationClickListener: (() -> Unit)? = null

    /**
     * Shared by the default navigation icon and every view addItem creates; in the editor it uses
     * color_accent instead of the theme attribute.
     */
    val iconColor = when {
        isInEditMode -> ContextUtils.color(context, R.color.color_accent, false)
        else -> ContextUtils.themeColor(context, R.attr.colorToolbarIcon)
    }

    /**
     * Replacing the navigation view empties the container first, so it holds at most one view, and
     * hides the container when null is set.
     */
    var navigationView: NavigationView? = null
        set(value) {
            field = value

            toolbarNavigationView.removeAllViews()
            ViewUtils.setVisible(toolbarNavigationView, value != null)
            if (value != null) {
                toolbarNavigationView.addView(value)
            }
        }

    /**
     * Read on the first applyOrientation call, which happens when the view is attached.
     */
    private val landscapeHeight by
        lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape) }
    private val portraitHeight by
        lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait) }

    /**
     * Zero until attach; holds the orientation last applied, so onConfigurationChanged can skip
     * unchanged values.
     */
    private var orientation: Int = 0

    init {
        View.inflate(context, R.layout.custom_toolbar, this)

        // Setting the default icon makes the container visible, but the styled flag read below
        // runs afterwards and decides its final visibility, which defaults to hidden.
        navigationView = NavigationIconView(context)
        navigationView?.setColor(iconColor)

        toolbarNavigationView.setOnClickListener(this::onNavigationClick)

        toolbarContainer.background =
            ColorDrawable(ContextUtils.themeColor(context, R.attr.colorToolbar))
        toolbarTitle.setTextColor(
            ContextUtils.themeColor(context, R.attr.colorToolbarText)
        )

        // Index 1 is read as the title resource and index 0 as the navigation-icon flag; a
        // resource id of 0 means no title was given.
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.FSToolbar)
        try {
            val titleResourceId = a.getResourceId(1, 0)
            if (titleResourceId != 0) {
                val title = when {
                    isInEditMode -> context.getString(titleResourceId)
                    else -> ResourceUtils.getString(titleResourceId)
                }
                this.setTitle(title)
            }
            val showNavigationIcon = a.getBoolean(0, false)
            ViewUtils.setVisible(toolbarNavigationView, showNavigationIcon)
        } finally {
            // Calling recycle in finally releases the typed array even if reading an attribute
            // throws.
            a.recycle()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        orientation = context.resources.configuration.orientation
        applyOrientation(orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is ignored, and comparing against the stored orientation avoids a
        // re-layout when only other settings changed.
        newConfig?.orientation?.let { newOrientation ->
            if (orientation != newOrientation) {
                applyOrientation(newOrientation)
            }
        }
    }

    private fun onNavigationClick(view: View) {
        navigationClickListener?.invoke()
    }

    private fun applyOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbarContainer.minimumHeight = landscapeHeight
            // Changing layoutParams.height in place does not schedule a layout by itself;
            // requestLayout below does.
            toolbarContainer.layoutParams.height = landscapeHeight
        } else {
            toolbarContainer.minimumHeight = portraitHeight
            toolbarContainer.layoutParams.height = portraitHeight
        }
        requestLayout()
        this.orientation = orientation
    }

    fun setTitle(title: String) {
        toolbarTitle.text = title
    }

    fun setTitle(titleResId: Int) {
        toolbarTitle.text = ResourceUtils.getString(titleResId)
    }

    fun addItem(item: FeedBackToolbarItem) {
        val view: BaseImageView = BaseImageView(context)
        // Each item is the icon width plus padding on both sides and the full bar height, with the
        // icon centered and unscaled; item.bind then takes over the configured view.
        view.layoutParams = FrameLayout.LayoutParams(iconSize + iconPadding * 2, LayoutParams.MATCH_PARENT)
        view.setPadding(iconPadding, 0, iconPadding, 0)
        view.setImageColor(iconColor)
        view.scaleType = ImageView.ScaleType.CENTER
        toolbarContainer.addView(view)

        item.bind(view)
    }

    fun clearItems() {
        // Removes every child of toolbarContainer, including any that did not come from addItem.
        toolbarContainer.removeAllViews()
    }
}
