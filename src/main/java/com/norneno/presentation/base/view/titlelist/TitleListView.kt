package com.norneno.presentation.base.view.titlelist

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import resolver.InputTypeResolver
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.TextInputView
import com.NorneNo.SaratovOsaka24.R
import icons.FieldItem
import icons.ItemHolder
import utils.ContextUtils
import i2.ViewUtils
import settings.AppSettings
import contract.InputViewContract
import input.InputType
import input.InputTypeUtils
import x2.ItemSelectListener
import java.util.LinkedHashMap

class TitleListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)
    private val inputTypeResolver = InputTypeResolver()
    
    private val titleText: TextView by ViewUtils.bindView(this, R.id.title_list_text)
    private val divider: View by ViewUtils.bindView(this, R.id.title_list_divider)
    private val itemsGroup: ViewGroup by ViewUtils.bindView(this, R.id.title_list_items)

    init {
        inflater.inflate(R.layout.custom_title_list, this)
    }

    // ViewHolder для элемента списка
    private var itemViews: MutableMap<FieldItem, ItemHolder> = mutableMapOf()

    // Слушатели событий
    private var listener: ((TextDataModelName, String) -> Unit)? = null
    private var checkListener: ((TextDataModelName, Boolean) -> Unit)? = null
    private var itemsLoaded = false
    private var clickListener: ((TextDataModelName) -> Unit)? = null
    private var spinnerItemsCreator: ((TextDataModelName) -> List<String>?)? = null
    private var spinnerListenerCreator: ((TextDataModelName) -> ItemSelectListener?)? = null

    fun getViews(): MutableMap<FieldItem, ItemHolder> = itemViews

    /**
     * Replaces the map used by every lookup by model name. Rows missing from it can no longer be
     * reached through these setters.
     */
    fun setViews(views: MutableMap<FieldItem, ItemHolder>) {
        this.itemViews = views
    }

    fun getIconViews(): Map<FieldItem, ImageView> = itemViews.mapValues { it.value.iconView }

    fun getInputViews(): Map<FieldItem, InputViewContract> =
        itemViews.mapValues { it.value.inputView }

    fun getListener() = listener

    fun getCheckListener() = checkListener

    fun getClickListener() = clickListener

    fun getSpinnerItemsCreator() = spinnerItemsCreator

    fun getSpinnerListenerCreator() = spinnerListenerCreator

    fun setListener(listener: ((TextDataModelName, String) -> Unit)?) {
        this.listener = listener
    }

    fun setCheckListener(checkListener: ((TextDataModelName, Boolean) -> Unit)?) {
        this.checkListener = checkListener
    }

    fun setClickListener(clickListener: ((TextDataModelName) -> Unit)?) {
        this.clickListener = clickListener
    }

    fun setSpinnerItemsCreator(creator: ((TextDataModelName) -> List<String>?)?) {
        this.spinnerItemsCreator = creator
    }

    fun setSpinnerListenerCreator(creator: ((TextDataModelName) -> ItemSelectListener?)?) {
        this.spinnerListenerCreator = creator
    }

    /**
     * Only these three model names are saved to AppSettings. All others reach only checkListener,
     * which is called before the save.
     */
    private fun applyCheckbox(modelName: TextDataModelName, checked: Boolean) {
        when (modelName) {
            TextDataModelName.NOT_CALL_BACK -> AppSettings.setNotCallBack(checked)
            TextDataModelName.CONTACTLESS_SERVICE -> AppSettings.setContactlessService(checked)
            TextDataModelName.CUTLERY -> AppSettings.setCutlery(checked)
            else -> {
                // Для других типов ничего не делаем
            }
        }
    }

    /**
     * With recreate set to true, a fresh row is always inflated, even if one exists. It is
     * inflated with attachToRoot false, so the caller decides where it goes in the group.
     */
    private fun findOrCreateItemView(modelName: TextDataModelName, recreate: Boolean): ItemHolder {
        val existingHolder =
            itemViews.entries.firstOrNull { it.key.modelName == modelName }?.value

        if (!recreate && existingHolder != null) {
            return existingHolder
        }

        // Создаем новый элемент
        val itemView =
            inflater.inflate(R.layout.custom_title_list_item, itemsGroup, false)
        return ItemHolder(itemView)
    }

    private fun bindCheckbox(textView: TextInputView, item: FieldItem) {
        val modelName = item.modelName
        textView.setCheckbox(item.isCheckboxSelect)

        // Runs 100 ms after binding and can only turn the checkbox on. It never clears it, and it
        // runs even if the row has been replaced in the meantime.
        Handler(Looper.getMainLooper()).postDelayed({
            applyCheckboxState(item, textView)
        }, 100)

        textView.setCheckboxListener { isChecked ->
            checkListener?.invoke(modelName, isChecked)
            applyCheckbox(modelName, isChecked)
        }
    }

    private fun applyCheckboxState(item: FieldItem, textView: TextInputView) {
        if (item.isCheckboxSelect) {
            textView.setCheckbox(true)
        }
    }

    private fun bindClickItem(textView: TextInputView, item: FieldItem) {
        textView.setClickListener { onItemClick(item) }
    }

    private fun onItemClick(item: FieldItem) {
        clickListener?.invoke(item.modelName)
    }

    private fun bindEditItem(textView: TextInputView, item: FieldItem, parentView: View?) {
        val modelName = item.modelName
        parentView?.let { textView.setupImeAction(it) }
        textView.setAutofillType(inputTypeResolver.autofill(item))

        // A maxCount of 0 means no limit, and the required flag is then never passed. For example,
        // maxCount 40 limits the field to 40 characters, with the required flag taken from the
        // resolver.
        if (item.maxCount == 0) {
            textView.setMaxLength(Int.MAX_VALUE, false)
        } else {
            textView.setMaxLength(item.maxCount, inputTypeResolver.isRequired(modelName))
        }

        // Forwarding is gated on itemsLoaded, so values set during the first render are not
        // reported as user edits.
        textView.valueListener = { text ->
            if (itemsLoaded) {
                listener?.invoke(modelName, text)
            }
        }
    }

    private fun bindItem(
        item: FieldItem,
        parentScrollView: View?,
        recreate: Boolean
    ): ItemHolder {
        val itemHolder = findOrCreateItemView(item.modelName, recreate)

        itemHolder.inputView.setInputViewType(item.inputViewType)
        itemHolder.inputView.setInputTypeEdit(inputTypeResolver.inputTypeEdit(item))


        // Настраиваем обработчики для разных типов
        when (item.inputViewType) {
            InputType.CLICK, InputType.CLICK_NEW -> bindClickItem(itemHolder.inputView, item)
            InputType.EDIT -> bindEditItem(itemHolder.inputView, item, parentScrollView)
            InputType.SPINNER -> {
                val updateValue = item.selectSpinnerFirstItem()
                bindSpinnerItem(itemHolder.inputView, item.modelName, updateValue)
            }
            InputType.CHECKBOX -> bindCheckbox(itemHolder.inputView, item)
            else -> {}
        }

        itemHolder.bind(item, inputTypeResolver)

        if (item.inputViewType == InputType.TEXT || InputTypeUtils.isTextInput(item.inputViewType)) {
            // Posted so it runs after this call returns, by which time renderItems has added the
            // row to the group. Editing is shown without taking focus.
            itemHolder.inputView.post {
                activateItemHolder(itemHolder)
            }
        }

        return itemHolder
    }

    private fun activateItemHolder(holder: ItemHolder) {
        val input = holder.inputView
        input.showEditing(withFocus = false, animated = false)
    }

    private fun renderItems(items: List<FieldItem>, parentScrollView: View?) {
        val haveTransparentBackground = items.any { it.transparentBackground() }

        // This only ever switches to transparent. A background set earlier is not restored when
        // later items have none.
        if (haveTransparentBackground) {
            val color = ContextUtils.getColorCompat(context, R.color.transparent)
            itemsGroup.setBackgroundColor(color)
        }
        // Reused rows are still children of the group, so they must be detached here before being
        // added again. Two items with the same model name resolve to the same row, and adding it a
        // second time would fail because a view can have only one parent.
        itemsGroup.removeAllViews()
        // the rows of earlier items are reused by their model name, the map keeps only the new items, in their order
        val views = LinkedHashMap<FieldItem, ItemHolder>()

        items.forEach { item ->
            val newItemHolder = bindItem(item, parentScrollView, false)
            itemsGroup.addView(newItemHolder.rootView)
            itemViews[item] = newItemHolder
            views[item] = newItemHolder
        }
        itemViews = views

        // Set after the first render and never cleared. Text written into edit rows while they are
        // first bound does not reach the listener, but every later render does report it.
        itemsLoaded = true
    }

    private fun bindSpinnerItem(
        textView: TextInputView?,
        modelName: TextDataModelName,
        updateValue: Boolean
    ) {
        // Inside bindItem a view is always passed, so the lookup only applies to callers that pass
        // null.
        val inputView = textView ?: itemViews.entries
            .find { it.key.modelName == modelName }?.value?.inputView
        // Используем спиннер, если callback предоставил элементы
        val items = spinnerItemsCreator?.invoke(modelName) ?: return
        val listener = spinnerListenerCreator?.invoke(modelName) ?: return
        inputView?.setItems(items, listener, updateValue)
    }

    /**
     * Устанавливает значение для элемента списка по имени модели.
     *
     * @param modelName Имя модели для идентификации элемента.
     * @param value Значение, соответствующее элементу списка.
     */
    fun setItemValue(modelName: TextDataModelName, value: String) {
        // Lookups take the first row whose model name matches. An unknown name makes this and the
        // similar setters do nothing.
        itemViews.entries.find { it.key.modelName == modelName }?.value?.setText(value)
    }

    /**
     * Устанавливает видимость элемента по имени модели.
     *
     * @param isVisible Флаг, указывающий, должен ли элемент быть видимым или нет.
     * @param modelName Имя модели для идентификации элемента, на который будет применен флаг видимости.
     */
    fun setItemVisible(isVisible: Boolean, modelName: TextDataModelName) {
        itemViews.entries.find { it.key.modelName == modelName }?.value?.let { holder ->
            ViewUtils.setVisible(holder.rootView, isVisible)
        }
    }

    /**
     * Устанавливает состояние включения или отключения для элемента списка по имени модели.
     *
     * @param modelName Имя модели для идентификации элемента, к которому будет применено состояние.
     * @param isEnabled Флаг, указывающий, следует ли включить элемент (true) или отключить (false).
     */
    fun setItemEnabled(modelName: TextDataModelName, isEnabled: Boolean) {
        itemViews.entries.find { it.key.modelName == modelName }?.value?.inputView
            ?.setEnabledState(isEnabled)
    }

    /**
     * Устанавливает слушатель событий (коллбэк) для элемента списка.
     *
     * @param item Элемент, для которого будет установлен коллбэк.
     * @param callback Лямбда-функция, выполняемая при событии, связанном с элементом.
     */
    fun setItemCallback(item: FieldItem, callback: (() -> Unit)?) {
        itemViews.entries.find { it.key.modelName == item.modelName }?.value?.setCallback(callback)
    }

    fun resetItemState(item: FieldItem) {
        itemViews.entries.find { it.key.modelName == item.modelName }?.value?.reset()
    }

    fun rebindItem(item: FieldItem) {
        itemViews.entries.find { it.key.modelName == item.modelName }?.value?.bind(item, inputTypeResolver)
    }

    /**
     * Вставляет View в группу элементов на позицию, отсчитанную от конца.
     *
     * @param view Вью, которую нужно добавить.
     * @param indexFromEnd Индекс от конца для вставки View.
     */
    fun addItemViewFromEnd(view: View, indexFromEnd: Int) {
        // Example: with 5 children, an indexFromEnd of 1 inserts at position 4, before the last
        // child, and 0 appends. If indexFromEnd is larger than childCount, the view is not added.
        val position = itemsGroup.childCount - indexFromEnd
        if (position >= 0) {
            itemsGroup.addView(view, position)
        }
    }

    fun isItemFlagSet(modelName: TextDataModelName): Boolean {
        // Returns true only when the value is exactly "true". An unknown model name gives false.
        return itemViews.entries.find { it.key.modelName == modelName }?.value?.value == "true"
    }

    /**
     * Управляет видимостью разделителя и разделителя последнего элемента.
     * @param hidden `true`, чтобы скрыть оба разделителя, иначе `false`.
     */
    fun setDividerHidden(hidden: Boolean) {
        ViewUtils.setVisible(divider, !hidden)
        // Uses the last row in map order, which is the order of the items. With no rows, only the
        // title divider changes.
        val lastItem = itemViews.values.lastOrNull() ?: return
        ViewUtils.setVisible(lastItem.dividerView, !hidden)
    }

    /**
     * Устанавливает заголовок и элементы списка.
     *
     * @param title Текст заголовка. Если равен `null`, заголовок будет скрыт.
     * @param items Список всех элементов списка.
     * @param parentScrollView (опционально) родительская View, передаваемая полям ввода.
     */
    fun setTitleAndItems(
        title: String?,
        items: List<FieldItem>,
        parentScrollView: View? = null
    ) {
        if (title == null) {
            ViewUtils.hide(titleText)
        } else {
            titleText.text = title
            ViewUtils.show(titleText)
        }

        // The divider is shown only when there are items. An empty list still clears the group and
        // marks items as loaded.
        ViewUtils.setVisible(divider, items.isNotEmpty())
        renderItems(items, parentScrollView)
    }

    /**
     * Устанавливает иконку для элемента списка.
     *
     * @param idRes Ресурс иконки, который будет установлен для элемента.
     * @param modelName Имя модели для идентификации элемента, к которому будет установлена иконка.
     */
    fun setItemIcon(@DrawableRes idRes: Int, modelName: TextDataModelName) {
        getIconViews().entries.find { it.key.modelName == modelName }?.value?.setImageResource(idRes)
    }

    /**
     * Устанавливает иконку для элемента списка и сбрасывает её цветовой фильтр.
     *
     * @param modelName Имя модели для идентификации элемента, к которому будет установлена иконка.
     * @param drawable Изображение иконки, которое будет установлено для элемента.
     */
    fun setItemIconDrawable(modelName: TextDataModelName, drawable: Drawable?) {
        itemViews.entries.find { it.key.modelName == modelName }?.value?.iconView?.let { icon ->
            icon.setImageDrawable(drawable)
            // Cleared so that a filter set earlier does not recolor the new drawable.
            icon.colorFilter = null
        }
    }

    fun setInputPosition(position: Int, modelName: TextDataModelName) {
        getInputViews().entries.find { it.key.modelName == modelName }?.value?.let { input ->
            input.setPosition(position)
        }
    }

    /**
     * If no row has this model name, the new row is built but never added, and the map is left
     * unchanged. Otherwise the row keeps its place in both the group and the map, under the new
     * item as key.
     */
    fun replaceItem(item: FieldItem, parentScrollView: View?) {
        val newItemHolder = bindItem(item, parentScrollView, true)
        val update = LinkedHashMap<FieldItem, ItemHolder>()
        itemViews.entries.forEach { (key, holder) ->
            if (key.modelName == item.modelName) {
                // the group may hold views other than the rows (addItemViewFromEnd)
                val index = itemsGroup.indexOfChild(holder.rootView)
                itemsGroup.removeViewAt(index)
                update[item] = newItemHolder
                itemsGroup.addView(newItemHolder.rootView, index)
            } else {
                update[key] = holder
            }
        }

        itemViews = update
    }
}
