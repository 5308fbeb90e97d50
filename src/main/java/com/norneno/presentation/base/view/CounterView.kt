/*
 * Plus and minus counter whose layout holds both a horizontal and a vertical set of controls. Init
 * shows one set according to the LinearLayout orientation and wires its buttons. The view never
 * changes count itself: clicks go to the listener, and the caller is expected to assign count,
 * whose setter writes the text. In horizontal mode updateBasketVisibility can swap the controls
 * for a basket button that also reports onPlus.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView
import com.NorneNo.SaratovOsaka24.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import drawables.DrawableFactory
import i2.animateClick
import extensions.bindView as findViewLazy
import i2.getThemeColor as getColorAttr
import extensions.getPrimaryColor
import extensions.hide
import utils.isTablet
import i2.setVisible
import extensions.show

class CounterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * Callbacks only report intent; the owner decides the new value and writes it back through
   * count.
   */
  interface CounterListener {
    fun onPlus()
    fun onMinus()
  }

  var listener: CounterListener? = null

  /**
   * The initial value does not run the setter, so the text shows the layout's content until the
   * first assignment.
   */
  var count: Int = 0
    set(value) {
      field = value
      countText.setText(value.toString())
    }

  private val countHorizontalView by findViewLazy<BaseTextView>(R.id.counterCountHorizontal)
  private val countVerticalView by findViewLazy<BaseTextView>(R.id.counterCountVertical)
  private val groupHorizontalLinearView by findViewLazy<LinearLayout>(R.id.counterGroupHorizontalLinear)
  private val basketView by findViewLazy<FrameLayout>(R.id.counterBasket)
  private val basketTextView by findViewLazy<BaseTextView>(R.id.counterBasketText)
  private val basketPlusView by findViewLazy<CardView>(R.id.counterBasketPlus)
  private val basketImagePlusView by findViewLazy<BaseImageView>(R.id.counterBasketImagePlus)
  private val groupHorizontalView by findViewLazy<RelativeLayout>(R.id.counterGroupHorizontal)
  private val groupVerticalView by findViewLazy<LinearLayout>(R.id.counterGroupVertical)
  private val plusHorizontalContainerView by findViewLazy<CardView>(R.id.counterPlusHorizontalContainer)
  private val plusHorizontalView by findViewLazy<BaseImageView>(R.id.counterPlusHorizontal)
  private val minusHorizontalContainerView by findViewLazy<CardView>(R.id.counterMinusHorizontalContainer)
  private val minusHorizontalView by findViewLazy<BaseImageView>(R.id.counterMinusHorizontal)
  private val plusVerticalContainerView by findViewLazy<CardView>(R.id.counterPlusVerticalContainer)
  private val plusVerticalView by findViewLazy<BaseImageView>(R.id.counterPlusVertical)
  private val minusVerticalContainerView by findViewLazy<CardView>(R.id.counterMinusVerticalContainer)
  private val minusVerticalView by findViewLazy<BaseImageView>(R.id.counterMinusVertical)

  /**
   * Assigned once in init from whichever orientation set is active, so later orientation changes
   * do not rewire them.
   */
  private val plusContainer: View
  private val minusContainer: View
  private val countText: TextView
  private var basketVisible: Boolean = false

  /** Whether clicks on the plus/minus buttons trigger click feedback (default = true). */
  private var clickFeedbackEnabled: Boolean = true

  init {
    View.inflate(context, R.layout.custom_counter_layout, this)
    // Only HORIZONTAL picks the horizontal set; any other orientation gets the vertical one.
    setVisible(groupHorizontalView, orientation == HORIZONTAL)
    setVisible(groupVerticalView, orientation == VERTICAL)

    val plusView: ImageView
    val minusView: ImageView

    when(orientation) {
      HORIZONTAL -> {
        plusView = plusHorizontalView
        plusContainer = plusHorizontalContainerView
        minusView = minusHorizontalView
        minusContainer = minusHorizontalContainerView
        countText = countHorizontalView
      }
      else -> {
        plusView = plusVerticalView
        plusContainer = plusVerticalContainerView
        minusView = minusVerticalView
        minusContainer = minusVerticalContainerView
        countText = countVerticalView
      }
    }

    val buttonTextColor = getColorAttr(context, R.attr.colorButtonText)
    plusView.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY)
    minusView.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY)
    // Both buttons get the same rounded primary-coloured background, and their icons are tinted
    // with the button text colour above.
    plusContainer.background = DrawableFactory.createRoundedDrawable(getPrimaryColor(context), 100f)
    minusContainer.background = DrawableFactory.createRoundedDrawable(getPrimaryColor(context), 100f)
    plusContainer.setOnClickListener { onPlusClicked(it) }
    minusContainer.setOnClickListener { onMinusClicked(it) }

    // Tablets show a plus card in the basket, other devices show the basket text.
    setVisible(basketTextView, !isWideLayout())
    setVisible(basketPlusView, isWideLayout())
    basketPlusView.background = DrawableFactory.createRoundedDrawable(getPrimaryColor(context), 100f)
    basketImagePlusView.setColorFilter(buttonTextColor, PorterDuff.Mode.MULTIPLY)
  }

  private fun onPlusClicked(view: View) {
    if (clickFeedbackEnabled) animateClick(view)
    // Plus is reported only below 99, so at 98 onPlus fires and at 99 the click is ignored. Minus
    // has no bound here.
    if (count < 99) listener?.onPlus()
  }

  private fun onMinusClicked(view: View) {
    if (clickFeedbackEnabled) animateClick(view)
    listener?.onMinus()
  }

  private fun isWideLayout(): Boolean {
    return isTablet(context)
  }

  /**
   * Unlike the plus button, no 99 limit is checked here.
   */
  private fun onBasketClicked(view: View) {
    listener?.onPlus()
  }

  /**
   * Disabling minus dims both the button and the count text to 0.4 alpha.
   */
  fun setMinusEnabled(enable: Boolean) {
    minusContainer.alpha = if (enable) 1.0f else 0.4f
    minusContainer.isEnabled = enable
    countText.alpha = if (!enable) 0.4f else 1.0f
  }

  fun setPlusEnabled(enable: Boolean) {
    plusContainer.alpha = if (enable) 1.0f else 0.4f
    plusContainer.isEnabled = enable
  }

  fun updateBasketVisibility(show: Boolean) {
    // Vertical counters have no basket mode, so the call is ignored.
    if (orientation != HORIZONTAL) return
    basketVisible = show
    if (orientation == HORIZONTAL && basketVisible) {
      // On tablets the controls collapse; elsewhere INVISIBLE keeps their space so the row does
      // not change size.
      groupHorizontalLinearView.visibility = if (isWideLayout()) GONE else INVISIBLE
      show(basketView)
      basketView.setOnClickListener { onBasketClicked(it) }
    } else {
      show(groupHorizontalLinearView)
      hide(basketView)
    }
  }
}
