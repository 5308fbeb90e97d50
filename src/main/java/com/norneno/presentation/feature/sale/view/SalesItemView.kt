/*
 * Shows one sale as a card whose description expands and collapses when the container is tapped.
 * bind stores the Sale, fills the name, description and image, and sets the collapsed or expanded
 * layout at once without animation. A tap flips the Sale's isShowDetail flag and animates the
 * change. The open state is kept on the Sale object rather than on the view, so a rebound or
 * resized view restores it from the data.
 */
package com.norneno.presentation.feature.sale.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.sale.Sale
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import analytics.SaleAnalytics
import extensions.collapse
import extensions.expand
import extensions.getFullHeight
import extensions.setLayoutHeight
import extensions.bindView as viewById

class SalesItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val container by viewById<View>(R.id.sales_item_container)
    private val nameTextView by viewById<TextView>(R.id.sales_item_name)
    private val descriptionTextView by viewById<TextView>(R.id.sales_item_description)
    private val imageView by viewById<WebImageView>(R.id.sales_item_image)
    private val arrowImageView by viewById<ArrowView>(R.id.sale_arrow)
    /**
     * Set only by bind, and read by onItemClick and applyDetailState, so a tap that comes before
     * bind would throw.
     */
    private lateinit var sale: Sale

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView.setImageSize(25, 10)
        container.setOnClickListener { onItemClick() }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change before the first bind has no sale to read, so it is skipped.
        if (::sale.isInitialized) {
            // Posting defers the height reset until after the current layout pass instead of
            // changing the height during it.
            post { applyDetailState() }
        }
    }

    private fun onItemClick() {
        // The flag is flipped first because animateDetailState reads the new value back from the
        // Sale.
        sale.isShowDetail = !sale.isShowDetail
        animateDetailState()

        SaleAnalytics.trackDetailClick()
    }

    fun bind(sale: Sale) {
        this.sale = sale
        nameTextView.text = sale.name
        descriptionTextView.text = sale.description
        imageView.loadImage(sale.imageUrl, true, scaleType = ImageView.ScaleType.CENTER_CROP)
        applyDetailState()
    }

    /**
     * [applyDetailState] and [animateDetailState] is different:
     * Second one - only for after onClick scenario!
     */
    private fun applyDetailState() {
        val showDetail = sale.isShowDetail
        // Collapsed means a layout height of 0, and expanded uses the description's full height.
        val visibility = if (showDetail) descriptionTextView.getFullHeight() else 0
        descriptionTextView.setLayoutHeight(visibility)
        arrowImageView.setRotationArrow(showDetail)
    }

    private fun animateDetailState() {
        val showDetail = sale.isShowDetail
        if (showDetail) {
            descriptionTextView.expand(AccelerateInterpolator(), EXPAND_DURATION)
        } else {
            descriptionTextView.collapse(DecelerateInterpolator(), EXPAND_DURATION)
        }
        arrowImageView.setExpanded(showDetail)
    }

    private companion object {
        private const val EXPAND_DURATION = 300L
    }
}
