/*
 * A card that shows one food item, either in the menu grid or in a modifiers list, and passes user
 * actions on to a FoodItemListener. bind stores the food, basket and favourite flag, then
 * refreshViews pushes name, description, favourite icon, counter, parameters, prices, labels,
 * image and footer state into child views that are looked up lazily by id. applyType and
 * orientation changes rebuild the image container's size and direction, then reload the image and
 * parameters. In MODIFIERS mode the view changes food.modifierCount itself and reports through
 * changeListener. In MENU mode counts come from the basket, and plus and minus are only forwarded
 * to the listener.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import app.grid.SpanCalculator
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import analytics.CategoryAnalytics
import extensions.getPrimaryColor as accentColor
import utils.dimenPx
import i2.dpToPx
import extensions.bindView as findLazy
import i2.setRippleBackground
import extensions.hide
import utils.isTablet
import i2.gridSpanCount
import i2.setVisible
import i2.getThemeColor as themeColor
import formatters.CostFormatter
import base.BaseActivity
import settings.AppSettings
import preview.ImagePreviewDialog
import q1.Basket
import r2.SpacingItemDecoration
import z4.LabelsAdapter

/**
 * Блюдо меню или модификаторов
 */
class FoodItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    /**
     * Selects the padding, the orientation rule, the text sizes and the counter behaviour.
     * MODIFIERS also hides the favourite icon.
     */
    enum class ViewType {
        MENU, MODIFIERS
    }

    /**
     * Only COUNTER is sent to changeListener in this class, after a modifier count change or a
     * parameter selection.
     */
    enum class ChangeKind {
        COUNTER, FAVOURITE
    }

    var listener: FoodItemListener? = null
    /**
     * Invoked only in MODIFIERS mode, after the count or the chosen parameter changes.
     */
    var changeListener: ((changeKind: ChangeKind) -> Unit)? = null
    /**
     * Invoked after a parameter is selected in MODIFIERS mode, so the owner can redraw the
     * parameter views.
     */
    var needRedrawParametersListener: (() -> Unit)? = null
    private var food: Food? = null
    private var basket: Basket? = null
    private var favorite: Boolean = false
    /**
     * When true, the parameters are always shown as one line of text for the chosen parameter
     * position.
     */
    private var forBasket: Boolean = false
    /**
     * Created on the first food that has labels, then reused across later binds.
     */
    private var labelAdapter: LabelsAdapter? = null
    /**
     * Assigning this directly changes no padding or layout; applyType does both.
     */
    var type: ViewType = ViewType.MENU

    private val container: LinearLayout by findLazy(R.id.food_item_menu_container)
    private val imageContainer: FrameLayout by findLazy(R.id.food_item_menu_image_container)
    private val textContainer: RelativeLayout by findLazy(R.id.food_item_menu_text_container)
    private val nameView: TextView by findLazy(R.id.food_item_menu_name)
    private val descriptionView: TextView by findLazy(R.id.food_item_menu_description)
    private val labelContainer: RecyclerView by findLazy(R.id.food_item_menu_label_container)
    private val parameterAloneView: BaseTextView by findLazy(R.id.food_item_menu_parameter_alone)
    private val parameterView: ParameterView by findLazy(R.id.food_item_menu_parameter)
    private val priceView: CostTextView by findLazy(R.id.food_item_menu_price)
    private val oldPriceView: CostTextView by findLazy(R.id.food_item_menu_old_price)
    private val imageView: WebImageView by findLazy(R.id.food_item_menu_image)
    private val counterView: CounterView by findLazy(R.id.food_item_counter)
    private val favoriteView: ImageView by findLazy(R.id.food_item_favorite)
    private val spaceView: View by findLazy(R.id.food_item_space)
    private val macrosView: ImageView by findLazy(R.id.food_item_macros)
    private val footerView: LinearLayout by findLazy(R.id.child_footer)

    private var littlePadding = dimenPx(R.dimen.padding_little)
    internal val backgroundColor = context.themeColor(R.attr.colorBackground)
    internal val grayColor = Color.parseColor("#B2BBBD")
    private val spacingBig: Int = context.dimenPx(R.dimen.spacing_big)
    private val halfMargin: Int = context.dimenPx(R.dimen.half_margin)
    /**
     * Both icons are built on first use and then reused for every toggle.
     */
    private val iconFavoriteSelected by lazy(FavoriteIconSelected(context, this@FoodItemView))
    private val iconFavoriteUnselected by lazy(FavoriteIconDefault(context, this@FoodItemView))
    private var footerEnabled = true
    /**
     * Multiplies the computed item width to give the image height in the vertical layout.
     */
    private val sizeRatio = AppSettings.foodSizeRatio()

    /**
     * Reads the container's current orientation, so it reflects the last applyOrientation that
     * changed it.
     */
    private val previousOrientation get() = container.orientation

    fun bind(
        food: Food, listener: FoodItemListener? = null, favorite: Boolean = false,
        basket: Basket? = null, forBasket: Boolean = false
    ) {
        this.food = food

        // A food bound for modifiers starts at a count of at least one, e.g. 0 becomes 1; this
        // writes into the shared Food object.
        if (type == ViewType.MODIFIERS
            && food.modifierCount < 1
        ) {
            food.modifierCount = 1
        }

        this.listener = listener
        this.basket = basket
        this.favorite = favorite
        this.forBasket = forBasket
        // Visibility is worked out here from the parameter chosen at bind time.
        macrosView.visibility = if (food.chosenParameter.ifMacros()) View.VISIBLE else View.GONE
        refreshViews()
    }

    fun setFooterEnabled(state: Boolean) {
        footerEnabled = state
        updateFooterVisibility()
    }

    /**
     * Меняет тип отображения: отступы, ориентацию и размеры текста
     */
    fun applyType(type: ViewType) {
        // The padding is always reapplied, but the layout and text sizes are rebuilt only when the
        // type actually changes.
        val previousType = this.type
        this.type = type
        when (type) {
            ViewType.MENU -> setShadowPadding(spacingBig, 0, 0, spacingBig)
            ViewType.MODIFIERS -> setShadowPadding(spacingBig, halfMargin, spacingBig, halfMargin)
        }
        if (previousType != type) {
            // Forced, because the same screen orientation may need a different layout under the
            // new type.
            applyOrientation(context.resources.configuration.orientation, true)
            updateTextSizes()
        }
    }

    /**
     * Pushes every part of the bound food into the views; with no food bound, most of the update
     * helpers return early.
     */
    fun refreshViews() {
        nameView.text = food?.name
        descriptionView.text = food?.description
        updateFavoriteIcon()
        updateCounterView()
        updateParameters()
        updatePrices()
        updateLabels()
        updateImage()
        updateFooterVisibility()
        updateFooterMargin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Not forced, so this does nothing if the container already has the matching orientation.
        applyOrientation(container.resources.configuration.orientation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateFooterMargin()
        // The preview opens only when the food has an original image and the context is a
        // BaseActivity.
        imageView.setOnClickListener {
            food?.image?.getOriginalImage()?.let { image ->
                val activity = context as? BaseActivity
                if (activity != null) {
                    CategoryAnalytics.logImageOpened()
                    ImagePreviewDialog(activity.supportFragmentManager, image)
                        .show()
                }
            }
        }
        counterView.listener = object : CounterView.CounterListener {
            // In MODIFIERS mode the count never goes below one through this button, e.g. 2 becomes
            // 1 and 1 stays 1. With no food bound there, it returns before the listener is called.
            override fun onMinus() {
                // убираем выбранных модификаторов
                if (type == ViewType.MODIFIERS) {
                    val food = food ?: return
                    if (food.modifierCount > 1) {
                        food.modifierCount = food.modifierCount - 1
                    }
                    updateCounterView()
                    changeListener?.invoke(ChangeKind.COUNTER)
                }
                // In MENU mode the count itself is not touched here; the listener decides, and the
                // counter is refreshed on the next bind or refresh.
                listener?.onCountDecreased(food)
            }

            override fun onPlus() {
                // добавляем выбранных модификаторов
                if (type == ViewType.MODIFIERS) {
                    val food = food ?: return
                    // Increments with no upper bound.
                    food.modifierCount = food.modifierCount + 1
                    updateCounterView()
                    changeListener?.invoke(ChangeKind.COUNTER)
                }
                listener?.onCountIncreased(food)
            }
        }
        val tablet = isTablet()
        macrosView.setRippleBackground(context.dpToPx(360), context.dpToPx(8), color = backgroundColor)
        macrosView.setImageResource(R.drawable.ic_kcal)
        macrosView.setColorFilter(context.accentColor())
        macrosView.setOnClickListener {
            food?.let { food ->
                listener?.showMacros(food.chosenParameter.getMacros())
            }
        }
        // Inner padding of 3.5dp on tablets and 5dp otherwise.
        val macrosPadding = context.dpToPx(if (tablet) 3.5f else 5f)
        macrosView.setPadding(macrosPadding, macrosPadding, macrosPadding, macrosPadding)
        favoriteView.setRippleBackground(context.dpToPx(360), context.dpToPx(8), color = backgroundColor)
        favoriteView.setOnClickListener {
            val food = food ?: return@setOnClickListener
            // The icon flips only when the listener returns true; a null listener or a false
            // result leaves the state as it was.
            val handled = if (favorite) listener?.removeFavorite(food.id) else listener?.addFavorite(food)
            handled?.let {
                if (it) {
                    favorite = !favorite
                    updateFavoriteIcon()
                }
            }
        }
        // Both round icons become square, 20dp on tablets and 27dp otherwise.
        val iconIndent = (if (tablet) 20f else 27f)
        setViewSize(favoriteView, iconIndent)
        setViewSize(macrosView, iconIndent)
        spaceView.setVisible(!tablet)
        parameterView.listener = ParameterClickHandler(this)
        parameterView.modifierListener = {
            listener?.onModifiersRequested(food)
        }
        // Forced on inflate, so the image container gets its size even when the orientation
        // matches the default.
        applyOrientation(context.resources.configuration.orientation, true)
        // Draws the old price struck through.
        oldPriceView.paintFlags = oldPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        val textMargin = context.dpToPx(if (tablet) 1f else 6f)
        textContainer.setPadding(textMargin, 0, textMargin, 0)
        updateTextSizes()
    }

    internal fun selectParameter(
        parameter: FoodParameter,
    ) {
        // In MODIFIERS mode the parameter is set on the food and the owner is notified. In MENU
        // mode only its index is stored, and onFoodChanged logs the change and refreshes the
        // counter and prices.
        food?.let {
            if (type == ViewType.MODIFIERS) {
                it.setChosenParameter(parameter)
                updatePrices(true)
                changeListener?.invoke(ChangeKind.COUNTER)
                needRedrawParametersListener?.invoke()
            } else {
                food?.chosenParameterPosition = (
                    food?.parameters?.indexOf(
                        parameter
                    ) ?: 0
                )
                onFoodChanged()
            }
        }
    }

    private fun isTablet() = isTablet(context)

    private fun applyOrientation(
        orientationConfig: Int?,
        fullScreenAnd1Col: Boolean = false
    ) {
        // A null configuration, as from onConfigurationChanged, leaves the layout untouched.
        orientationConfig ?: return
        val orientation = if (orientationConfig == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.HORIZONTAL
        } else {
            LinearLayout.VERTICAL
        }
        val screenColumns = context.gridSpanCount()
        // Skips the rebuild when the orientation is unchanged, unless forced.
        if (previousOrientation == orientation && !fullScreenAnd1Col) return
        val layoutParams: LinearLayout.LayoutParams
        // A square image beside the text only in landscape, and only with one grid column or in
        // MODIFIERS mode; every other case stacks the image above the text.
        if (orientation == LinearLayout.HORIZONTAL
            && (screenColumns == 1 || type == ViewType.MODIFIERS)
        ) {
            val size = context.resources
                .getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
            layoutParams = LinearLayout.LayoutParams(size, size)
            container.orientation = LinearLayout.HORIZONTAL
        } else {
            // MENU cards use the grid's span count and modifiers use one column. E.g. an item
            // width of 300px with a sizeRatio of 0.75 gives an image height of 225px.
            val itemWidth = SpanCalculator
                .calculateItemWidth(if (type == ViewType.MENU) context.gridSpanCount() else 1)
            val size = (itemWidth * sizeRatio).toInt()
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size)
            container.orientation = LinearLayout.VERTICAL
            // The left, top and right padding is 9dp with several columns and 13dp with one; the
            // bottom padding is zero.
            imageContainer.setPadding(
                (if (screenColumns > 1) {
                    context.dpToPx(9f)
                } else {
                    context.dpToPx(13f)
                }),
                (if (screenColumns > 1) {
                    context.dpToPx(9f)
                } else {
                    context.dpToPx(13f)
                }),
                (if (screenColumns > 1) {
                    context.dpToPx(9f)
                } else {
                    context.dpToPx(13f)
                }),
                0
            )
        }
        imageContainer.layoutParams = layoutParams
        // The image URL depends on the new orientation, so it is reloaded after the container
        // changes.
        updateImage()
        updateParameters()
    }

    private fun updateFavoriteIcon() {
        if (type == ViewType.MODIFIERS) {
            favoriteView.hide()
            return
        }
        when {
            // These two branches cover every value, so one of the two drawables is always set.
            favorite -> favoriteView.setImageDrawable(iconFavoriteSelected)
            !favorite -> favoriteView.setImageDrawable(iconFavoriteUnselected)
        }
    }

    private fun onFoodChanged() {
        CategoryAnalytics.logParameterChanged()
        updateCounterView()
        updatePrices(true)
    }

    private fun updateCounterView() {
        val food = food ?: return

        // Modifiers read their own count. It is assigned only when positive, so a zero count
        // leaves the last number in the counter.
        if (type == ViewType.MODIFIERS) {
            val count = food.modifierCount

            counterView.updateBasketVisibility(count == 0)
            if (count > 0) {
                counterView.count = count
            }
            return
        }

        // In MENU mode the basket is queried, and the result cached in food.parameterCount, when
        // no count is cached yet or any parameter has modifiers. E.g. a cached 2 with no modifiers
        // is used without asking the basket.
        val isAnyParameterHaveModifier = food.isAnyParameterHaveModifier()
        val count =
            if (food.parameterCount == 0 || isAnyParameterHaveModifier) {
                val basketItemId = food.chosenParameterId
                val count = basket?.countInBasket(basketItemId) ?: 0
                food.parameterCount = count
                count
            } else {
                food.parameterCount
            }

        // On tablets true is always passed, whatever the count.
        counterView.updateBasketVisibility(count == 0 || isTablet())
        if (count > 0) {
            counterView.count = count
        }
    }

    private fun updateFooterMargin() {
        // The bottom margin is 1dp on tablets and 5dp otherwise. It is set only if the footer's
        // layout params support margins.
        val margin =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (isTablet()) {
                    1f
                } else {
                    5f
                },
                resources.displayMetrics
            ).toInt()
        (footerView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = margin
    }

    private fun updateFooterVisibility() {
        // The footer shows unless the food is only informational or the footer was disabled; with
        // no food bound it follows footerEnabled alone.
        val footerVisible = food?.isOnlyInforming() != true && footerEnabled
        setVisibleFooter(footerVisible)
    }

    private fun updateImage() {
        // A horizontal card uses the landscape image, and any other orientation uses the portrait
        // one.
        val url = if(previousOrientation == LinearLayout.HORIZONTAL) {
            food?.image?.landscape
        } else {
            food?.image?.portrait
        }
        imageView.loadImage(
            imageUrl = url,
            scaleType = ImageView.ScaleType.CENTER_CROP
        )
    }

    private fun updateLabels() {
        val food = food ?: return
        labelContainer.setVisible(food.labels.isNotEmpty())
        if (food.labels.isNotEmpty()) {
            // The adapter, flow layout and spacing decoration are attached only once, so repeated
            // binds do not stack decorations.
            if (labelAdapter == null) {
                labelAdapter = LabelsAdapter()
                labelContainer.adapter = labelAdapter
                val layoutManager = FlowLayoutManager()
                layoutManager.isAutoMeasureEnabled = true
                labelContainer.layoutManager = layoutManager
                labelContainer.addItemDecoration(
                    SpacingItemDecoration(
                        littlePadding,
                        0,
                        0,
                        littlePadding
                    )
                )
            }
            labelAdapter?.updateItems(food.labels)
        }
    }

    private fun updateParameters() {
        val food = food
        // Modifiers on parameters are ignored while the view itself shows modifiers.
        val hasAnyModifiers = (food?.isAnyParameterHaveModifier() ?: false)
                && type != ViewType.MODIFIERS
        val parameters = food?.parameters ?: return
        // A single line is used for basket items, or when there is exactly one parameter and no
        // modifiers. The parameter selector stays hidden on tablet menu cards even when there are
        // several parameters.
        val isAlone = if (forBasket) {
            true
        } else parameters.size == 1 && !hasAnyModifiers
        parameterAloneView.setVisible(isAlone)
        parameterView.setVisible(!isAlone && !(isTablet() && type == ViewType.MENU))
        if (isAlone) {
            // Basket items show their chosen position and others show the first parameter; a
            // position out of range gives empty text.
            val position = when (forBasket) {
                true -> this.food?.chosenParameterPosition ?: 0
                false -> 0
            }
            val parameterDescription =
                parameters.getOrNull(position)?.getFullDescription().orEmpty()
            parameterAloneView.text = parameterDescription
        } else {
            parameterView.setData(this.food?.parameters, this.food?.chosenParameter, hasAnyModifiers)
        }
    }

    /**
     * Обновление цен с возможной анимацией
     */
    private fun updatePrices(animate: Boolean = false) {
        val food = food ?: return
        // The price excludes modifiers. The cost is hidden only when the price is at most zero and
        // the options ask to hide a zero cost. The old price shows only when it is higher, e.g.
        // 500 against 400.
        val price = food.chosenParameter.getCalculatedPrice(withModifiers = false)
        val oldPrice = food.chosenParameter.getCalculatedOldPrice()
        val showCost = price > 0 || food.options?.hideCostIfZero != true
        val showOldCost = oldPrice > price

        priceView.setVisible(showCost)
        oldPriceView.setVisible(showOldCost)

        // Animation is requested after a parameter change; bind and refresh set the values
        // directly.
        if (animate) {
            CostFormatter.animateCost(priceView, price)
            if(showOldCost) {
                CostFormatter.animateCost(oldPriceView, oldPrice)
            }
        } else  {
            priceView.setCostRound(price, null)
            if(showOldCost) {
                oldPriceView.setCostRound(oldPrice)
            }
        }
    }

    private fun setVisibleFooter(state: Boolean) {
        // A hidden footer keeps its space on tablets (INVISIBLE) and is removed from the layout
        // otherwise (GONE).
        footerView.visibility =
            (if (!state && isTablet()) {
                View.INVISIBLE
            } else if (!state && !isTablet()) {
                View.GONE
            } else {
                View.VISIBLE
            })
    }

    private fun setViewSize(
        view: View,
        size: Float
    ) {
        // Converts dp to px and sets both width and height on the view's existing layout params.
        val marginSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size,
            resources.displayMetrics
        ).toInt()
        val layoutParams = view.layoutParams
        layoutParams.apply {
            height = marginSizePx
            width = marginSizePx
        }
        view.layoutParams = layoutParams
    }

    private fun updateTextSizes() {
        // Sizes are in sp. Tablet menu cards get the smaller set, and every other combination gets
        // the larger one.
        if (isTablet()
            && type == ViewType.MENU
        ) {
            nameView.textSize = 14.5f
            descriptionView.textSize = 10.5f
            parameterAloneView.textSize = 10.5f
            priceView.textSize = 14.5f
            oldPriceView.textSize = 10f
        } else {
            nameView.textSize = 16.3f
            descriptionView.textSize = 11.5f
            parameterAloneView.textSize = 11.5f
            priceView.textSize = 17.5f
            oldPriceView.textSize = 12f
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Not forced, so the layout is rebuilt only if the orientation really changed.
        applyOrientation(newConfig?.orientation)
    }

    /**
     * The add and remove callbacks return whether the favourite change was accepted, which decides
     * whether the icon flips.
     */
    interface FoodItemListener {

        fun removeFavorite(id: Int): Boolean

        fun addFavorite(food: Food): Boolean

        fun showMacros(macros: Macros)

        fun onModifiersRequested(food: Food?)

        fun onCountDecreased(food: Food?)

        fun onCountIncreased(food: Food?)
    }
}
