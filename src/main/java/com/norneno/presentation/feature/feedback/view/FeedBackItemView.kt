/*
 * A card view that shows one feedback entry: its date, text, author name with a status colour and
 * icon, an optional image that opens a preview when tapped, and an optional answer.
 * onFinishInflate tints the options icon and wires the image tap once. bind stores the entry,
 * filter and listener, then runs each bind step, and every step reads those stored fields. bind
 * must run before the image or options can be tapped, because their handlers read the lateinit
 * entry. An answer longer than six lines stays hidden behind a button that reveals it with a slide
 * transition.
 */
package com.norneno.presentation.feature.feedback.view

import base.BaseActivity
import android.content.Context
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.FeedBack
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.presentation.base.view.IconDateTextView
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.PrimaryButtonView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import g6.DrawableTinter
import i2.getThemeColor as getAttrColor
import i2.colorByRes as getColorRes
import i2.getIconColor
import extensions.bindView as lazyFindView
import i2.setVisible
import feedback.FeedBackFilter
import preview.ImagePreviewDialog

class FeedBackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val dateTextView by lazyFindView<IconDateTextView>(R.id.item_feedback_date)
    private val textFeedBack by lazyFindView<IconDateTextView>(R.id.item_feedback_text)
    private val answerText by lazyFindView<IconDateTextView>(R.id.item_feedback_answer)
    /**
     * This view carries both the author name (set in bindName) and the status colour and icon (set
     * in bindStatus).
     */
    private val statusImageView by lazyFindView<IconDateTextView>(R.id.item_feedback_status)
    private val imageView by lazyFindView<WebImageView>(R.id.item_feedback_image)
    private val imageViewBackground by lazyFindView<FrameLayout>(R.id.item_feedback_image_background)
    private val answerView by lazyFindView<View>(R.id.answer_view)
    private val itemFeedbackOptions by lazyFindView<IconImageView>(R.id.item_feedback_options)
    private val itemFeedbackAnswerButton by lazyFindView<PrimaryButtonView>(R.id.item_feedback_answer_button)

    private val itemFeedbackAnswerContainer by lazyFindView<FrameLayout>(R.id.item_feedback_answer_container)
    private lateinit var feedBack: FeedBack
    /**
     * Receives the entry id and whether the entry has a non-empty answer.
     */
    private var optionsListener: ((id: String, hasAnswer: Boolean) -> Unit)? = null
    private var userType: FeedBackFilter? = null

    fun bind(
        feedBack: FeedBack,
        userType: FeedBackFilter?,
        optionsListener: ((id: String, hasAnswer: Boolean) -> Unit)?
    ) {
        // The fields are stored first because every bind step below reads them, and
        // applyShadowColor also depends on userType.
        this.optionsListener = optionsListener
        this.feedBack = feedBack
        this.userType = userType
        dateTextView.setDate(feedBack.date)
        textFeedBack.setText(feedBack.text)
        bindName()
        bindStatus()
        bindImage()
        applyShadowColor()
        bindOptions()
        bindAnswer()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Tints the options drawable in place with the theme icon colour, using SRC_IN so the icon
        // keeps its shape.
        DrawableTinter.tint(itemFeedbackOptions.drawable, context.getIconColor(), DrawableTinter.TintMode.SRC_IN)
        imageView.setOnClickListener(::onImageClick)
    }

    private fun onImageClick(view: View) {
        // The preview opens only when the URL is non-empty and the context is a BaseActivity;
        // otherwise the tap does nothing.
        if (!feedBack.imageUrl.isNullOrEmpty()) {
            (context as? BaseActivity)?.let {
                ImagePreviewDialog(
                    it.supportFragmentManager,
                    feedBack.imageUrl!!
                ).show()
            }
        }
    }

    private fun bindAnswer() {
        // A null or empty answer hides both the answer and its button.
        if (feedBack.answer.isNullOrEmpty()) {
            itemFeedbackAnswerButton.setVisible(false)
            answerView.setVisible(false)
        } else {
            // The button stays hidden until the line count is known. The observer then chooses:
            // with 7 lines the button shows and the answer hides, and with 6 lines the answer
            // shows directly.
            itemFeedbackAnswerButton.setVisible(false)
            answerView.setVisible(true)
            answerText.setText(feedBack.answer)
            // Long answers stay collapsed behind the answer button
            answerText.observeLineCount { lineCount ->
                val isNeedAnswerButton = lineCount > 6
                itemFeedbackAnswerButton.setVisible(isNeedAnswerButton)
                answerView.setVisible(!isNeedAnswerButton)
            }
        }
        // The listener is attached in both branches, but it only matters while the button is
        // visible.
        itemFeedbackAnswerButton.setOnClickListener(::showAnswer)
    }

    private fun showAnswer(view: View) {
        // A 600 ms slide from the bottom that animates only the answer view.
        val transition = Slide(Gravity.BOTTOM).apply {
            duration = 600
            addTarget(R.id.answer_view)
        }
        // This must run before the visibility changes so the transition captures the state before
        // them.
        TransitionManager.beginDelayedTransition(itemFeedbackAnswerContainer, transition)
        itemFeedbackAnswerButton.setVisible(false)
        answerView.setVisible(true)
    }

    private fun bindImage() {
        // Clips the image to the outline of its background container.
        imageViewBackground.clipToOutline = true
        val isItemNotImage = feedBack.imageUrl.isNullOrEmpty()
        imageViewBackground.setVisible(!isItemNotImage)
        if (!isItemNotImage) {
            // The image is loaded only when a URL is present; otherwise the container is hidden.
            imageView.loadImage(
                feedBack.imageUrl,
                false,
                scaleType = ImageView.ScaleType.CENTER_CROP,
                isCircle = false,
            )
        }
    }

    private fun bindOptions() {
        itemFeedbackOptions.setOnClickListener(::onOptionsClick)
    }

    private fun onOptionsClick(view: View) {
        val id = feedBack.id
        // hasAnswer is computed at click time from the currently bound entry.
        val hasAnswer = !feedBack.answer.isNullOrEmpty()
        optionsListener?.invoke(id, hasAnswer)
    }

    private fun bindName() {
        when {
            // A null or empty name falls back to the anonymous-name string.
            feedBack.name.isNullOrEmpty() -> statusImageView.setText(R.string.feedback_anonymous_name)
            else -> statusImageView.setText(feedBack.name)
        }
    }

    @get:ColorInt
    private val shadowColor: Int
        get() =
            when (userType) {
                // Only the FEEDBACK_USER filter colours the shadow by publish state, green when
                // published and red otherwise. Any other filter, including null, uses the theme
                // shadow colour.
                FeedBackFilter.FEEDBACK_USER -> if (feedBack.isPublished) peaGreenColor else pinkishRedColor
                else -> mainShadowColor
            }

    /**
     * Each colour is resolved on first use and cached for the life of the view.
     */
    private val mainShadowColor by lazy { context.getAttrColor(R.attr.colorShadow) }
    private val peaGreenColor by lazy { context.getColorRes(R.color.pea_green) }
    private val pinkishRedColor by lazy { context.getColorRes(R.color.pinkish_red) }

    private fun applyShadowColor() {
        updateShadowColor(shadowColor)
    }

    private fun bindStatus() {
        // Statuses other than POSITIVE and NEGATIVE leave the text colour and icon as they were.
        when (feedBack.status) {
            FeedBackType.POSITIVE -> {
                statusImageView.setTextColor(peaGreenColor)
                statusImageView.setIconResource(R.drawable.ic_positive_feedback, true)
            }
            FeedBackType.NEGATIVE -> {
                statusImageView.setTextColor(pinkishRedColor)
                statusImageView.setIconResource(R.drawable.ic_negative_feedback, true)
            }
            else -> Unit
        }
    }
}
