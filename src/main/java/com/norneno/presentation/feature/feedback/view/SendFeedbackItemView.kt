/*
 * Shows a feedback card in a list that switches between a collapsed "write feedback" prompt and an
 * expanded form with a positive/negative answer, text, photo and order picker. The host wires it
 * through setListeners, which supplies the photo and send callbacks and the RecyclerView the
 * expand and collapse run against; until then the card cannot expand. setOrderFeedbacks fills the
 * order picker, setImageFile updates the photo, and reset returns the form to empty. The chosen
 * order, photo file and answer selection live in the view and go to the send callback when send is
 * pressed.
 */
package com.norneno.presentation.feature.feedback.view

import vectoricon.VectorIconBuilder
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import analytics.AnalyticsHelper
import drawables.DrawableFactory
import datetime.DateFormatter
import extensions.bindView
import i2.dpToPx
import i2.formatCostNumber as formatDouble
import extensions.getPrimaryColor as getAccentColor
import i2.getThemeColor as getColorAttr
import i2.colorByRes as getColorCompat
import utils.ContextUtils
import i2.getString
import extensions.hide
import extensions.hideKeyboard
import i2.setMaxLength
import i2.setVisible
import extensions.show
import extensions.showDialog
import i2.showSelectionDialog as showOrderFeedbackDialog
import java.io.File
import java.util.Date
import java.util.Locale
import l4.FeedbackStorage
import m1.AppModeHolder
import settings.AppSettings
import o2.negativeButton
import o2.positiveButton
import progress.ProgressViewContract as ProgressView
import navigation.MainNavigator

class SendFeedbackItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr), ProgressView {

    private val writeFeedbackContainer: View by bindView(R.id.item_write_feedback_container)
    private val writeFeedbackBonus: TextView by bindView(R.id.item_send_feedback_bonus)
    private val feedbackContainer: View by bindView(R.id.item_send_feedback_container)
    private val imageView: WebImageView by bindView(R.id.item_send_feedback_image)
    private val feedbackText: TextView by bindView(R.id.item_send_feedback_text)
    private val positiveButton: TextView by bindView(R.id.item_send_feedback_positive)
    private val negativeButton: TextView by bindView(R.id.item_send_feedback_negative)
    private val closeSend: IconImageView by bindView(R.id.item_send_feedback_close)
    private val selectOrder: TextView by bindView(R.id.item_send_feedback_select_order)
    private val selectOrderIcon: View by bindView(R.id.item_send_feedback_select_icon)
    private val selectOrderProgress: View by bindView(R.id.item_send_feedback_select_progress)
    private val sendButton: View by bindView(R.id.item_send_feedback_send)

    /**
     * Built on first use, so the date pattern is read once per view instance.
     */
    private val dateFormat by lazy { DateFormatter(AppModeHolder.dateFormatPattern(), Locale.getDefault()) }

    private val addPhotoDrawable by lazy { ContextUtils.getDrawableCompat(context, R.drawable.ic_add_photo) }
    private val peaGreenColor by lazy { context.getColorCompat(R.color.pea_green) }
    private val pinkishRedColor by lazy { context.getColorCompat(R.color.pinkish_red) }

    /**
     * Needed by switchFeedbackContainer; stays null until setListeners is called.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Receives text, answer type, photo file and order id, in that order.
     */
    private var sendListener: ((String, FeedBackType?, File?, String?) -> Unit)? = null
    private var imageBackClickListener: ((Boolean) -> Unit)? = null

    /**
     * The order currently shown in the picker; its id is sent, and it is passed as the current
     * choice to the selection dialog.
     */
    private var orderFeedback: OrderFeedback? = null
    private var imageFile: File? = null

    /**
     * Bound to the main looper so delayed work touches views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A getter, so each read builds a fresh tinted drawable from the current theme colours.
     */
    private val closeIcon: Drawable
        get() {
            val fillColor = context.getColorAttr(R.attr.colorEmptyIconMain)
            val strokeColor = context.getAccentColor()
            return VectorIconBuilder(context, R.drawable.ic_close).apply {
                findPath("path_close_1")?.setFillColor(strokeColor)
                findPath("path_close_1")?.setStrokeColor(fillColor)
                findPath("path_close_2")?.setFillColor(fillColor)
            }
        }

    /**
     * Positive is checked first; the click listeners keep at most one button selected, and null
     * means no answer was chosen.
     */
    private val typeFeedBack: FeedBackType?
        get() = when {
            positiveButton.isSelected -> FeedBackType.POSITIVE
            negativeButton.isSelected -> FeedBackType.NEGATIVE
            else -> null
        }

    private fun setupAnswerButtons() {
        positiveButton.background = DrawableFactory.createBackgroundDrawable(context, context.dpToPx(2).toFloat(), Color.TRANSPARENT, peaGreenColor)
        // The selected state is listed first because the first matching state wins and the empty
        // state matches anything: selected gives white text, otherwise the button's own colour.
        positiveButton.setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Color.WHITE, peaGreenColor)
        ))
        // Selecting one answer clears the other, so the pair acts like radio buttons.
        positiveButton.setOnClickListener {
            it.isSelected = true
            negativeButton.isSelected = false
        }

        negativeButton.background = DrawableFactory.createBackgroundDrawable(context, context.dpToPx(2).toFloat(), Color.TRANSPARENT, pinkishRedColor)
        negativeButton.setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Color.WHITE, pinkishRedColor)
        ))
        negativeButton.setOnClickListener {
            it.isSelected = true
            positiveButton.isSelected = false
        }
    }

    private fun updateBonusVisibility() {
        val bonusEnabled = AppSettings.isBonusesEnabled()
        val bonusesSettings = AppSettings.getBonusesSettings()
        // Missing settings fall back to -1.0, so the bonus line hides; for example an accrual of
        // 0.0 hides it and 5.0 shows it with the formatted amount.
        val accrual = bonusesSettings?.ruleSettings?.accrual?.feedback ?: -1.0
        val shouldShow = bonusEnabled && accrual > 0.0

        writeFeedbackBonus.setVisible(shouldShow)
        if (shouldShow) {
            writeFeedbackBonus.text = String.format(getString(R.string.bonus_send_feedback), accrual.formatDouble())
        }
    }

    internal fun setSelectedOrder(feedback: OrderFeedback?) {
        // A null argument leaves the current selection and label unchanged.
        feedback ?: return

        orderFeedback = feedback

        val date = feedback.date
        // A missing order date is shown as the current time, giving a label like the bonus order
        // string followed by "#42 (formatted date)".
        val string = dateFormat.format(date ?: Date())
        selectOrder.text = getString(R.string.bonus_order) + " #${feedback.number} ($string)"
    }

    private fun switchFeedbackContainer(expand: Boolean) {
        // Without a RecyclerView nothing changes at all, so neither expand nor collapse works
        // before setListeners.
        val recycler = recyclerView ?: return
        val transition = ChangeBounds().apply {
            duration = 225
        }

        if (expand) {
            writeFeedbackContainer.hide()
            feedbackContainer.show()
        } else {
            feedbackContainer.hide()
            writeFeedbackContainer.show()
        }

        // The bounds change is animated over 225 ms across the whole list, so neighbouring items
        // move smoothly as the card grows or shrinks.
        TransitionManager.beginDelayedTransition(recycler, transition)
    }

    fun setOrderFeedbacks(result: OrderFeedBackResponse?) {
        // A null response and a null list both end up as an empty list.
        val list = result?.getOrderFeedBacks().orEmpty()

        // With no orders, the picker offers a dialog that can open the menu screen, and only if
        // the context is a MainNavigator.
        if (list.isEmpty()) {
            selectOrder.text = getString(R.string.feedback_empty_order)
            selectOrder.setOnClickListener {
                context.showDialog(R.string.general_go_to_menu) {
                    positiveButton {
                        (this@SendFeedbackItemView.context as? MainNavigator)?.openScreen(MenuTypeItem.MENU)
                    }
                    negativeButton { }
                }
            }
            selectOrder.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            selectOrderIcon.hide()
        } else if (list.size == 1) {
            setSelectedOrder(list.getOrNull(0))
            selectOrder.setOnClickListener(null)
            selectOrder.gravity = Gravity.CENTER
            selectOrderIcon.hide()
        } else {
            // With several orders the first is preselected, and the dialog labels each entry with
            // its number and date, falling back to now like setSelectedOrder.
            setSelectedOrder(list.getOrNull(0))
            selectOrder.setOnClickListener {
                showOrderFeedbackDialog(list, orderFeedback, {
                    val date = it.date ?: Date()
                    "#${it.number} (${dateFormat.format(date)})"
                }, OrderFeedbackSelector(this))
            }
            selectOrder.gravity = Gravity.CENTER
            selectOrderIcon.show()
        }
    }

    /**
     * Clears the form and collapses it without animation; listeners and the RecyclerView are kept,
     * so the view can be rebound.
     */
    fun reset() {
        imageView.setDrawable(addPhotoDrawable)
        feedbackText.text = ""
        imageFile = null

        feedbackContainer.hide()
        writeFeedbackContainer.show()

        orderFeedback = null
        selectOrder.text = getString(R.string.feedback_select_order)
        positiveButton.isSelected = false
        negativeButton.isSelected = false
    }

    fun setListeners(
        imageBackClickListener: ((Boolean) -> Unit)?,
        sendListener: ((String, FeedBackType?, File?, String?) -> Unit)?,
        recyclerView: RecyclerView?
    ) {
        this.imageBackClickListener = imageBackClickListener
        this.sendListener = sendListener
        this.recyclerView = recyclerView

        // Opens the form for a stored pending order feedback and clears it afterwards
        val pendingFeedback = FeedbackStorage.pendingFeedback()
        if (pendingFeedback != null) {
            // Cancels any earlier post, so binding several times in a row opens the form only
            // once.
            handler.removeCallbacksAndMessages(null)
            // The delay lets the list settle before expanding; the stored feedback is cleared only
            // after it has been applied.
            handler.postDelayed({
                setSelectedOrder(pendingFeedback)
                switchFeedbackContainer(expand = true)
                FeedbackStorage.setPendingFeedback(null)
            }, 250)
        }
    }

    /**
     * A null file restores the add-photo placeholder and marks the form as having no photo.
     */
    fun setImageFile(file: File?) {
        imageFile = file
        if (file == null) imageView.setDrawable(addPhotoDrawable)
        else imageView.loadImage(file.absolutePath, scaleType = ImageView.ScaleType.CENTER_CROP)
    }

    /**
     * The progress indicator sits next to the order picker.
     */
    override fun showProgress() {
        selectOrderProgress.show()
    }

    override fun hideProgress() {
        selectOrderProgress.hide()
    }

    override fun onDetachedFromWindow() {
        hideKeyboard()
        // Drops a pending auto-open so it cannot run after the view has left the window.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupAnswerButtons()

        val color = context.getColorAttr(R.attr.colorEmptyIconMainAlpha)
        selectOrder.background = DrawableFactory.createRoundedDrawable(color, 0f)
        feedbackText.background = DrawableFactory.createRoundedBackground(context)
        // Caps the feedback text at 595 characters.
        feedbackText.setMaxLength(595)

        imageView.setDrawable(addPhotoDrawable)
        imageView.setOnClickListener {
            // Tells the host whether a photo is already attached, so it can choose how to respond.
            imageBackClickListener?.invoke(imageFile != null)
        }

        writeFeedbackContainer.setOnClickListener {
            AnalyticsHelper.logWriteFeedbackClick()
            switchFeedbackContainer(expand = true)
        }

        // Sends whatever is in the form; the type and order id may be null if nothing was chosen.
        sendButton.setOnClickListener {
            it.hideKeyboard()
            sendListener?.invoke(
                feedbackText.text.toString(), typeFeedBack, imageFile, orderFeedback?.id
            )
        }

        closeSend.setImageDrawable(closeIcon)
        closeSend.setOnClickListener {
            it.hideKeyboard()
            switchFeedbackContainer(expand = false)
        }

        // Bonus visibility is worked out once at inflation, so later settings changes are not
        // picked up here.
        updateBonusVisibility()
    }
}
