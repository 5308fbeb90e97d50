/*
 * Provides a clickable frame that inflates custom_progress and switches between a done label and a
 * tinted spinner. It implements ProgressViewContract so callers can start and stop the progress
 * state. The inProgress flag is shared by the click handler and both progress methods. Clicks
 * reach doneClicked only while that flag is false.
 */
package com.norneno.presentation.feature.basket.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseTextView
import drawables.DrawableFactory
import g6.DrawableTinter
import extensions.bindView
import i2.dpToPx
import extensions.getBackground
import utils.dimenPx
import i2.getThemeColor
import extensions.hide
import utils.makeInvisible as invisible
import extensions.show
import progress.ProgressViewContract

class PromoApplyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    ProgressViewContract {

    private val progressBarLazy = bindView<ProgressBar>(R.id.progressBar)
    private val progressBackgroundLazy = bindView<FrameLayout>(R.id.progressBackground)
    private val progressDoneLazy = bindView<BaseTextView>(R.id.progressDone)

    private val progressBackground by progressBackgroundLazy
    private val progressBar by progressBarLazy
    private val progressDone by progressDoneLazy

    /**
     * Invoked on click when no progress is shown. A null value makes the click do nothing.
     */
    var doneClicked: (() -> Unit)? = null
    private var inProgress = false

    init {
        // The ids bound above belong to this layout, so it is inflated before the first view
        // access in the tint call.
        View.inflate(context, R.layout.custom_progress, this)
        setOnClickListener { onViewClicked(it) }

        DrawableTinter.tint(
            progressBar.indeterminateDrawable,
            context.getThemeColor(R.attr.colorButtonText),
            DrawableTinter.TintMode.SRC_IN
        )

        // In the layout editor, a fixed 12 dp replaces the main_radius dimension.
        val cornerSize =
            if (isInEditMode) context.dpToPx(12) else dimenPx(R.dimen.main_radius)
        progressBackground.background = DrawableFactory.roundedRect(
            context.getBackground(),
            context.getThemeColor(R.attr.colorBackgroundSelected), cornerSize
        )

        // Starts in the idle state, with the label shown, the spinner hidden and clicks enabled.
        hideProgress()
    }

    // Clicks are ignored while the progress indicator is shown
    private fun onViewClicked(view: View) {
        if (!inProgress) {
            doneClicked?.invoke()
        }
    }

    override fun showProgress() {
        // The flag is set before the views change, so a click from here on is ignored.
        inProgress = true

        // The label is made invisible with makeInvisible rather than hidden with hide, while the
        // spinner is shown.
        progressDone.invisible()
        progressBar.show()
    }

    override fun hideProgress() {
        // Clears the flag so clicks reach doneClicked again.
        inProgress = false

        progressDone.show()
        progressBar.hide()
    }
}
