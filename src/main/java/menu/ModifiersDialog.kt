/*
 * Builds a bottom dialog for a food with modifiers: a food card, followed by a title and views for
 * each modifier group of the chosen parameter. The dialog works on a clone of the food, with every
 * parameter's modifiers cleared and a count of 1. Each modifier view stores a rebind closure;
 * refresh reruns them all and reprices the add button. Changing the parameter rebuilds the groups.
 * Adding checks the group minimums before passing the clone to the basket.
 */
package menu

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import b2.ModifierLimits
import base.BaseActivity
import com.NorneNo.SaratovOsaka24.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Macros
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.presentation.base.bottomDialog.BottomDialog
import com.norneno.presentation.feature.menu.view.BasketButtonView
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.modifiers.view.BaseModifierView
import extensions.showDialog
import o2.positiveButton
import q1.Basket

/**
 * Блюдо с модификаторами: выбор параметра, количества и модификаторов в пределах групп, затем добавление в корзину.
 */
class ModifiersDialog(
    private val activity: BaseActivity,
    food: Food,
    private val basket: Basket,
    private val showMacros: (Macros) -> Unit
) : BaseModifierView.ModifierListener {

    private val food = food.clone().apply {
        parameters?.forEach { it.clearModifiers() }
        modifierCount = 1
    }
    private val inflater = LayoutInflater.from(activity)
    private val content = inflater.inflate(R.layout.dialog_modifiers, null)
    private val container: LinearLayout = content.findViewById(R.id.modifiers_container)
    private val addButton: BasketButtonView = content.findViewById(R.id.modifiers_add_button)
    private val modifierBinds = mutableListOf<() -> Unit>()
    private var dialog: BottomDialog? = null

    fun show() {
        val foodView = inflater.inflate(R.layout.item_food, container, false) as FoodItemView
        foodView.applyType(FoodItemView.ViewType.MODIFIERS)
        foodView.bind(food)
        foodView.changeListener = { updateAddButton() }
        foodView.needRedrawParametersListener = { bindGroups() }
        container.addView(foodView)
        bindGroups()
        addButton.setOnClickListener { addToBasket() }
        dialog = BottomDialog.showIn(content, activity.supportFragmentManager, activity, false, null)
    }

    private fun bindGroups() {
        // The food card is always child 0; everything after it is removed before the groups are
        // rebuilt for the current parameter.
        while (container.childCount > 1) container.removeViewAt(1)
        // Old closures are dropped along with their views, so refresh binds only the views still
        // shown.
        modifierBinds.clear()
        food.chosenParameter.categoryModifiers.orEmpty().forEach { group ->
            val title = TextView(activity)
            title.text = activity.getString(R.string.modifier_group_limit, group.name, ModifierLimits.limit(group))
            container.addView(title)
            group.modifiers.orEmpty().forEach { modifier ->
                val layout = when (group.selectType) {
                    SelectType.ONE_ONE -> R.layout.item_modifier_type_one
                    SelectType.ALL_ONE -> R.layout.item_modifier_type_one_all
                    else -> R.layout.item_modifier
                }
                val view = inflater.inflate(layout, container, false) as BaseModifierView
                view.notifyListener = ::refresh
                container.addView(view)
                // Binding is deferred into a closure so that refresh can rebind every view after
                // any selection changes the counts in the group.
                modifierBinds.add { view.bind(food, group, modifier, this) }
            }
        }
        // refresh performs the first bind of all the new views and reprices the button.
        refresh()
    }

    private fun refresh() {
        modifierBinds.forEach { it() }
        updateAddButton()
    }

    private fun updateAddButton() {
        // Without cart settings the modifiers are not multiplied; the price is the parameter's
        // full price for modifierCount items.
        val multiplier = food.cartSettings?.modifiersMultiplier ?: false
        addButton.updateAddState(food.chosenParameter.getCalculatedPriceFull(food.modifierCount, modifiersMultiplier = multiplier))
    }

    private fun addToBasket() {
        val missing = food.chosenParameter.categoryModifiers.orEmpty()
            .firstOrNull { ModifierLimits.selectedCount(it) < it.minimumCount }
        if (missing != null) {
            activity.showDialog(activity.getString(R.string.modifier_group_required, missing.name)) { positiveButton {} }
            return
        }
        basket.add(food, food.chosenParameter, food.modifierCount)
        dialog?.hide()
    }

    override fun onModifierSelected(modifier: Modifier) {
        showMacros(modifier.getMacros())
    }

    /**
     * Ещё один модификатор группы: в группе "один из" прежний выбор снимается, "по одному" не даёт второй такой же,
     * а всего выбранных не больше, чем позволяет группа.
     */
    override fun onModifierAdded(categoryModifiers: CategoryModifiers, modifier: Modifier, notifyListener: () -> Unit) {
        val type = categoryModifiers.selectType
        if (type == SelectType.ONE_ONE || type == SelectType.ONE_UNLIMITED) {
            // In single-choice groups the other modifiers are cleared before counting, so the new
            // one replaces the old choice; the identity comparison keeps the tapped modifier.
            categoryModifiers.modifiers.orEmpty().filter { it !== modifier }.forEach { it.clearCount() }
        }
        val onePerModifier = type == SelectType.ONE_ONE || type == SelectType.ALL_ONE
        // Example: in an ALL_ONE group with a limit of 3 and 3 already selected, or where this
        // modifier is already at 1, the tap changes nothing, but the views still refresh.
        val canAdd = !(onePerModifier && modifier.count > 0) &&
            ModifierLimits.selectedCount(categoryModifiers) < ModifierLimits.limit(categoryModifiers)
        if (canAdd) modifier.setItemCount(modifier.count + 1)
        notifyListener()
    }

    override fun onModifierUpdated(modifier: Modifier, notifyListener: () -> Unit) {
        // The count never drops below zero.
        if (modifier.count > 0) modifier.setItemCount(modifier.count - 1)
        notifyListener()
    }
}
