/*
 * Lays out a row of food parameter choices sized to the width it is given. layoutForWidth works
 * out how many equal columns fit, then rebuilds the children: one wide list cell followed by
 * columnCount single-parameter cells. refreshViews then either spreads the parameters across the
 * single cells, or, when they do not fit, hides those cells and shows the list cell, which opens a
 * selection dialog. With hasModifier set, the last cell becomes an options button wired to
 * modifierListener. The current choice lives in selectedParameter; cells carry their FoodParameter
 * as a tag, and listener fires when the user picks a parameter.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import app.grid.SpanCalculator
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.FoodParameter
import drawables.DrawableFactory
import i2.applyStateStyle
import utils.setTextStyle as applyTextStyle
import i2.clearPressedState
import i2.getCardBackgroundColor
import utils.dimenPx as getDimenInt
import i2.getString
import i2.getThemeColor
import i2.setViewVisibility
import i2.setVisible
import i2.showSelectionDialog
import kotlin.math.floor

class ParameterView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val parameters: MutableList<FoodParameter> = mutableListOf()
    private var selectedParameter: FoodParameter? = null
    private var hasModifier: Boolean = false
    private var defaultBackgroundColor: Int = 0
    private val itemBackgroundColor: Int
    private val textColor: Int
    private val backgroundColor: Int
    private var columnCount: Int = 0
    private var itemWidth: Float = 0f
    private val radius: Float
    private val bigSpacing: Int
    private val spacing: Int
    private val parameterHeight: Int
    private val horizontalPadding: Int
    /**
     * The width of the options label at 14 sp plus both paddings, used as the narrowest cell
     * allowed. It is lazy because a plain initializer would run before init assigns
     * horizontalPadding and would read 0.
     */
    private val minWidth by lazy {
        val text = getString(R.string.food_options)
        val paint = Paint()
        paint.textSize = resources.getDimensionPixelSize(R.dimen.font_size_14).toFloat()
        paint.measureText(text) + horizontalPadding * 2
    }

    // listeners
    var listener: ((FoodParameter) -> Unit)? = null
    var modifierListener: (() -> Unit)? = null

    /**
     * Cells without a FoodParameter tag are ignored. Tapping the already selected parameter is a
     * no-op, so listener only fires on a change. Note that this check uses ==, while
     * updateSelection matches by parameterId.
     */
    private val parameterClickListener = OnClickListener {
        val param = it.getTag() as? FoodParameter ?: return@OnClickListener
        it.clearPressedState()

        if (param == selectedParameter) return@OnClickListener

        selectedParameter = param
        updateSelection()
        listener?.invoke(param)
    }

    private val inflater: LayoutInflater
    private val textViews: MutableList<TextView> = mutableListOf()

    private val textPaint: Paint
    /**
     * It is lazy so that backgroundColor, which is assigned in init, is already set when init
     * reads this at the background assignment.
     */
    private val parameterBackground by lazy {
        val radius = context.getDimenInt(R.dimen.parameter_radius).toFloat()
        DrawableFactory.createRoundedDrawable(backgroundColor, radius)
    }

    private var lastWidth = -1
    private var parameterListView: View? = null
    private var selectedTextView: TextView? = null


    init {
        itemBackgroundColor = context.getThemeColor(R.attr.colorBackground)
        textColor = context.getThemeColor(R.attr.colorButtonText)
        backgroundColor = context.getThemeColor(R.attr.colorButtonNormal)
        radius = context.getDimenInt(R.dimen.main_radius).toFloat()
        bigSpacing = context.getDimenInt(R.dimen.spacing_big_half)
        spacing = resources.getDimensionPixelOffset(R.dimen.spacing_normal)
        parameterHeight = resources.getDimensionPixelSize(R.dimen.parameter_height)
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.parameter_view_padding_start_end)

        inflater = LayoutInflater.from(context)
        textPaint = Paint().apply {
            textSize = resources.getDimensionPixelSize(R.dimen.font_size_13).toFloat()
            typeface = Typeface.DEFAULT_BOLD
        }

        gravity = Gravity.CENTER_VERTICAL
        clipToPadding = false
        clipChildren = false
        background = parameterBackground

        // This first layout uses the width from SpanCalculator, because the view has not been
        // measured yet.
        layoutForWidth(viewWidth)
    }

    private fun applyStyle(view: View, onlyForSelectState: Boolean) {
        view.applyStateStyle(radius, bigSpacing, onlyForSelectState)
    }

    /**
     * The width of one grid item from SpanCalculator, minus the normal spacing on both sides.
     */
    private val viewWidth: Int
        get() = SpanCalculator.calculateItemWidth() - spacing * 2

    private fun layoutForWidth(forWidth: Int) {
        // A width of 0 or less means the view has not been measured. An unchanged width skips the
        // rebuild. lastWidth starts at -1, so the first positive width always builds.
        if (forWidth <= 0) return
        if (lastWidth == forWidth) return
        lastWidth = forWidth

        val availableWidth = forWidth - paddingStart - paddingEnd

        // Example: availableWidth 1000, spacing 16 and minWidth 200 give floor(1016 / 216) = 4
        // columns. This is then capped at 5 in landscape and at 4 in portrait.
        columnCount = floor((availableWidth + spacing) / (minWidth + spacing)).toInt()

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && columnCount > 5) {
            columnCount = 5
        }

        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && columnCount > 4) {
            columnCount = 4
        }

        // Continuing the example, (1000 - 64 + 16) / 4 = 238. Four cells of 238 plus three gaps of
        // 16 fill the 1000 exactly.
        itemWidth = (availableWidth - (spacing * columnCount) + spacing) * 1.0f / columnCount

        rebuildViews()
        refreshViews()
    }

    private fun createBackground(backgroundColor: Int?): Drawable {
        return DrawableFactory.createBackgroundDrawable(
            context,
            radius,
            backgroundColor ?: defaultBackgroundColor,
            itemBackgroundColor
        )
    }

    private fun addTextListView() {
        // It is inflated without a parent, so its XML layout params are dropped and set explicitly
        // below. Its weight of columnCount - 1 spans all columns but one, which leaves room for
        // the options button.
        val view = inflater.inflate(R.layout.custom_parameter_text_list, null, false)
        val params = LayoutParams(0, parameterHeight, (columnCount - 1).toFloat())
        params.marginEnd = spacing
        view.layoutParams = params
        view.background = createBackground(itemBackgroundColor)

        val textView = view.findViewById<TextView>(R.id.custom_parameter_text_list)
        textView.text = selectedParameter?.getFullDescription()

        textView.applyTextStyle(
            R.style.ParameterSelectedTextStyle
        )

        // Only works once a parameter is selected. The dialog's callback updates the label,
        // selectedParameter and listener, but not the styles of the single cells, which are hidden
        // whenever this cell is shown.
        view.setOnClickListener { v ->
            val param = selectedParameter ?: return@setOnClickListener
            v.clearPressedState()

            showSelectionDialog(
                parameters,
                param,
                FoodParameter::getFullDescription,
                onSelected = { selected ->
                    textView.text = selected.getFullDescription()
                    selectedParameter = selected
                    listener?.invoke(selected)
                }
            )
        }

        applyStyle(view, onlyForSelectState = false)

        addView(view)

        parameterListView = view
        selectedTextView = textView
    }

    private fun addTextViews() {
        textViews.clear()
        for (i in 0 until columnCount) {
            val view = inflater.inflate(R.layout.custom_parameter_text, null, false) as TextView
            val params = LayoutParams(0, parameterHeight, 1f)
            // Every cell except the last gets a trailing gap. refreshViews adjusts these margins
            // again later, depending on which cell ends up last.
            if (i != columnCount - 1) {
                params.marginEnd = spacing
            }
            view.layoutParams = params
            view.background = createBackground(null)

            view.setOnClickListener(parameterClickListener)
            applyStyle(view, onlyForSelectState = true)

            addView(view)

            textViews.add(view)
        }

    }

    private fun rebuildViews() {
        removeAllViews()
        addTextListView()
        addTextViews()
    }

    private fun hasOverflow(): Boolean {
        // With a modifier, the last column is taken by the options button. For example, 4 columns
        // with a modifier leave 3 slots, so 4 parameters overflow.
        val maxCount = if (hasModifier) columnCount - 1 else columnCount

        if (parameters.size > maxCount) {
            return true
        }

        // Even when there are few enough parameters, a single label wider than a cell's text area,
        // measured in bold at 13 sp, also forces the list mode.
        val availableTextWidth = itemWidth - horizontalPadding * 2

        parameters.forEach { param ->
            val title = param.getFullDescription()
            if (textPaint.measureText(title) > availableTextWidth) {
                return true
            }
        }

        return false
    }


    private fun setRightMargin(view: View, marginEnd: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = marginEnd
    }

    private fun setParameterListMarginEnd(marginEnd: Int) {
        parameterListView?.let { setRightMargin(it, marginEnd) }
    }

    private fun showModifierButton() {
        // It reuses the last single cell. The tag is cleared so that updateSelection and
        // parameterClickListener ignore it, and its click now goes to modifierListener.
        val view = textViews.lastOrNull() ?: return
        view.background = createBackground(context.getCardBackgroundColor())
        applyStyle(view, onlyForSelectState = false)
        view.text = getString(R.string.food_options)
        view.setTag(null)
        view.setOnClickListener {
            modifierListener?.invoke()
        }
        view.setTextColor(textColor)
        view.setVisible(true)
    }


    private fun updateSelection() {
        // Nothing is restyled until a parameter is chosen. Untagged cells, such as the options
        // button or unused slots, are skipped.
        val selected = selectedParameter ?: return
        textViews.forEach { view ->
            val viewParameter = view.getTag() as? FoodParameter ?: return@forEach
            val isSelected = selected.parameterId == viewParameter.parameterId
            if (isSelected) {
                view.applyTextStyle(
                    R.style.ParameterSelectedTextStyle
                )
            } else {
                view.applyTextStyle(
                    R.style.ParameterUnselectedTextStyle
                )
            }
            view.isSelected = isSelected
        }
    }

    private fun refreshViews() {
        // It returns early when there is no data or layoutForWidth has not yet run with a positive
        // width. In that case the current children stay as they are.
        if (parameters.isEmpty() || columnCount < 0 || lastWidth <= 0) return

        val hasOverflow = hasOverflow()

        if (hasOverflow) {
            // All single cells are hidden first. showModifierButton then makes only the last one
            // visible again, when needed.
            textViews.forEach { it.setVisible(false) }

            parameterListView?.setVisible(true)
            if (hasModifier) {
                setParameterListMarginEnd(spacing)
                showModifierButton()
            } else {
                setParameterListMarginEnd(0)
            }

            selectedTextView?.text = selectedParameter?.getFullDescription()
            return
        }

        parameterListView?.setVisible(false)

        for (i in 0 until columnCount) {
            // The last column is reserved for the options button, so the loop stops there. For
            // example, with 4 columns and a modifier, cells 0 to 2 hold parameters and cell 3 is
            // the button.
            if (hasModifier && i == columnCount - 1) {
                showModifierButton()
                break
            }

            val textView = textViews.getOrNull(i) ?: break
            val parameter = parameters.getOrNull(i)

            val nextParameter = parameters.getOrNull(i + 1)
            // The cell holding the final parameter has no trailing gap when no button follows it.
            // Every other cell keeps the spacing.
            if (parameter != null && nextParameter == null && !hasModifier) {
                setRightMargin(textView, 0)
            } else {
                setRightMargin(textView, spacing)
            }

            if (parameter == null) {
                textView.setViewVisibility(false, hasModifier)
                continue
            }

            textView.setVisible(true)

            textView.setTag(parameter)
            textView.text = parameter.getFullDescription()

            if (i == columnCount - 1) {
                textView.background = createBackground(null)
                applyStyle(textView, onlyForSelectState = true)
                // the slot may have been the options button of a dish bound before
                textView.setOnClickListener(parameterClickListener)
                textView.applyTextStyle(R.style.ParameterUnselectedTextStyle)
            }
        }
        // It runs after the loop so that the selected style overrides the unselected style given
        // to the last column above.
        updateSelection()
    }


    fun setData(parameters: List<FoodParameter>?, chosenParameter: FoodParameter?, isHaveModifier: Boolean) {
        // It lays out for the current measured width before storing the new data. If the width
        // changed, views are rebuilt and refreshed with the old list first, then refreshed again
        // below with the new one.
        layoutForWidth(forWidth = width)
        this.hasModifier = isHaveModifier
        this.parameters.clear()
        parameters?.let { this.parameters.addAll(it) }
        this.selectedParameter = chosenParameter
        refreshViews()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // An orientation change can change both the SpanCalculator width and the column cap. The
        // layout is only rebuilt if the computed width differs from lastWidth.
        layoutForWidth(forWidth = viewWidth)
    }
}
