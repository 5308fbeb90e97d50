/*
 * Implements one form field that can act as a free-text edit box, a read-only value, a clickable
 * value, a switch or a pick-from-list field, depending on the InputType given to applyInputType.
 * That call shows and hides the child views and attaches the listeners for the chosen mode. The
 * value setters (setText, setValue, selectItem, clearValue, resetValue) record an ACTIVE or
 * INACTIVE state and then call applyState. applyState turns that state into text styles, child
 * visibility and an expanded or collapsed title, and may animate the title through ConstraintSet
 * changes. Call applyInputType before the mode-specific setters, since most of them do nothing
 * unless viewType already matches.
 */
package com.norneno.presentation.base.view.inputView

import android.content.Context
import android.os.Build
import android.text.InputType as TextInputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.NorneNo.SaratovOsaka24.R
import contract.InputViewContract
import input.InputType
import input.InputTypeUtils
import x2.ItemSelectListener
import phone.PhoneWatcher
import utils.addTextChangedListener
import extensions.setOnTextChangedListener as addTextWatcher
import androidx.core.view.descendants
import i2.getString
import utils.hasInputFocus
import extensions.hide
import utils.lock
import utils.makeInvisible
import utils.resetEditState
import utils.setFocusListener
import i2.setMaxLength
import utils.setTextKeepCursor
import utils.setTextStyle
import i2.setVisible
import extensions.show
import extensions.showKeyboard
import i2.showSelectionDialog
import utils.unlock
import extensions.bindView as viewById

/**
 * Custom input view that handles 6 kinds of input:
 * CLICK:     shows only the TextView
 * EDIT:      handles clicks and EditText changes
 * SPINNER:   handles clicks and picks a value from a dialog
 * TEXT:      shows only the TextView
 * CHECKBOX:  handles clicks on the container and switch changes
 * CLICK_NEW: click input with its own title and value styles
 */
class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), InputViewContract {

    private val containerView by viewById<ConstraintLayout>(R.id.text_input_container)
    private val progressView by viewById<ProgressBar>(R.id.text_input_progress)
    private val titleView by viewById<TextView>(R.id.text_input_title)
    /**
     * Left public so callers can reach the EditText directly; it holds the value only in EDIT
     * mode.
     */
    val editView by viewById<EditText>(R.id.text_input_edit)
    private val clearEditView by viewById<ImageView>(R.id.clear_input_edit)
    private val textView by viewById<TextView>(R.id.text_input_text)
    private val iconView by viewById<ImageView>(R.id.text_input_icon)
    private val switchView by viewById<SwitchCompat>(R.id.text_input_switch)
    /**
     * Created on first use and reused by every animated title expand and collapse.
     */
    private val transition by lazy { AutoTransition() }

    /**
     * Drives styling and visibility through applyState; for icon types applyState derives it again
     * from the displayed text.
     */
    private var state: TextState = TextState.INACTIVE
    /**
     * Stays null until applyInputType runs, so the mode-dependent branches fall through to their
     * default cases.
     */
    private var viewType: InputType? = null

    /**
     * Zero turns the character counter in the title off; setMaxLength sets it only when showTitle
     * is true.
     */
    private var maxCount: Int = 0
    /**
     * Current length of the edit text, used to compute how many characters remain.
     */
    private var startLength: Int = 0
    private var required: Boolean = false

    /**
     * Kept so that applyInputType can apply an input type that was set before the view switched to
     * EDIT.
     */
    private var inputTypeEdit: Int = 0
    /**
     * The title without the counter suffix; updateRequiredMark may add or remove the " *" mark.
     */
    private var titleText = ""

    var valueListener: ((String) -> Unit)? = null
    /**
     * Stored so setIconClickEnabled can restore it after clearing the view's click listener.
     */
    private var clickListener: OnClickListener? = null
    private var checkboxListener: ((Boolean) -> Unit)? = null
    /**
     * The listener installed by setItems; setEnabledState copies it back into itemListener when
     * the spinner is enabled again.
     */
    private var defaultItemListener: ItemSelectListener? = null
    var phoneWatcher: PhoneWatcher? = null

    var editTextFocusListener: ((Boolean) -> Unit)? = null
    /**
     * The listener the selection dialog uses; when null, showItemsDialog does not open.
     */
    private var itemListener: ItemSelectListener? = null
    private val items = mutableListOf<String>()
    /**
     * Cached list of TextInputView instances found under the parent, used for IME "next"
     * navigation.
     */
    private val siblings = mutableListOf<TextInputView>()


    override val inputType: InputType?
        get() = viewType

    /**
     * False for every mode except CHECKBOX, whatever the switch shows.
     */
    override val booleanValue: Boolean
        get() = viewType == InputType.CHECKBOX && switchView.isChecked

    override val textValue: String
        get() = when (viewType) {
            // With a phoneWatcher attached, its value is returned untrimmed; otherwise the raw
            // edit text is trimmed.
            InputType.EDIT -> if (phoneWatcher != null) phoneWatcher?.value ?: "" else editView.text.toString().trim()
            // Gives the strings "true" or "false".
            InputType.CHECKBOX -> switchView.isChecked.toString()
            else -> textView.text.toString().trim()
        }

    /**
     * Inflates the layout into this FrameLayout, so every viewById delegate reads a child of this
     * view.
     */
    init {
        inflate(context, R.layout.custom_text_input, this)
        // Replaces the layout's fixed id with a unique one, so instances inflated from the same
        // layout don't share an EditText id in one hierarchy.
        editView.id = View.generateViewId()
        itemListener = defaultItemListener
    }

    enum class TextState {
        ACTIVE, INACTIVE
    }

    private fun applyTitleState(isActive: Boolean, shouldAnimate: Boolean) {
        // Only EDIT and SPINNER animate the title; all other modes change the constraints at once.
        val animate = (viewType == InputType.EDIT || viewType == InputType.SPINNER) && shouldAnimate
        if (isActive) expandTitle(animate) else collapseTitle(animate)
    }

    /**
     * Both container clicks and switch toggles go through here, so the styling and the external
     * listener always see the same value.
     */
    private fun onCheckboxChanged(isChecked: Boolean) {
        setState(if (isChecked) TextState.ACTIVE else TextState.INACTIVE)
        checkboxListener?.invoke(isChecked)
    }

    /**
     * Runs when the view leaves EDIT mode, so the old focus and click handlers can't reopen
     * editing in another mode.
     */
    private fun detachEditListeners() {
        setOnClickListener(null)
        editView.onFocusChangeListener = null
        editView.resetEditState()
    }

    private fun collapseTitle(animate: Boolean) {
        // The delayed transition must start before the constraints change so that
        // TransitionManager can animate the difference.
        if (animate) TransitionManager.beginDelayedTransition(containerView, transition)
        collapseTitleSet.applyTo(containerView)
    }

    private fun expandTitle(animate: Boolean) {
        if (animate) TransitionManager.beginDelayedTransition(containerView, transition)
        expandTitleSet.applyTo(containerView)
    }

    // Moves focus to the next visible EDIT input in the parent, wrapping around to the start.
    private fun handleImeAction(actionId: Int, saveViews: Boolean, parentView: ViewGroup): Boolean {
        // Returning false for other actions lets the EditText fall back to its default handling.
        if (actionId != EditorInfo.IME_ACTION_NEXT) return false
        // With saveViews false the sibling list is rebuilt on every "next" press, which picks up
        // views added or removed since the last press.
        if (!saveViews) siblings.clear()
        if (siblings.isEmpty()) {
            parentView.descendants
                .mapNotNull { it as? TextInputView }
                .toMutableList()
                .also { siblings.addAll(it) }
        }
        // Example: siblings are [A, B, C] and this is C, so the index is 2 and 2 + 1 >= 3 wraps
        // the search start to 0, which is A.
        val nextIndex = siblings.indexOf(this).let { index ->
            if (index + 1 >= siblings.size) 0 else index + 1
        }
        if (nextIndex < 0) return false
        // Scans forward from nextIndex and skips hidden views and non-EDIT views; returning true
        // consumes the IME action.
        for (i in nextIndex until siblings.size) {
            val view = siblings[i]
            if (view.visibility == VISIBLE && view.viewType == InputType.EDIT) {
                view.showEditing()
                return true
            }
        }
        return false
    }

    /**
     * Does nothing when no items are set or when setEnabledState has turned selection off.
     */
    private fun showItemsDialog() {
        if (items.isEmpty()) return
        val listener = itemListener ?: return
        // The current text is passed as the preselected entry, and each item is shown as its own
        // label.
        showSelectionDialog(items, textView.text.toString(), { it }, TextInputViewSelectionHandler(listener, this))
    }

    /**
     * Builds a new set on each read by cloning the container's current constraints, so only the
     * title's bottom anchor differs from the live layout.
     */
    private val collapseTitleSet: ConstraintSet
        get() = ConstraintSet().apply {
            clone(containerView)
            // Anchoring the title's bottom to the parent's bottom gives the collapsed, hint-like
            // position used while the field is empty or unfocused.
            connect(titleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        }

    private val expandTitleSet: ConstraintSet
        get() = ConstraintSet().apply {
            clone(containerView)
            // Removing the bottom anchor lets the title move up to its expanded position above the
            // value.
            clear(titleView.id, ConstraintSet.BOTTOM)
        }

    /**
     * The selection state of the clicked icon records whether the password is currently shown.
     */
    private fun togglePasswordVisibility(flags: Int, clickedView: View) {
        val passwordMask = editView.inputType xor (TextInputType.TYPE_TEXT_VARIATION_PASSWORD or TextInputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) xor flags
        val wasSelected = clickedView.isSelected
        if (wasSelected) {
            clickedView.isSelected = false
            iconView.setImageResource(R.drawable.ic_password_hide)
            editView.inputType = passwordMask or (TextInputType.TYPE_TEXT_VARIATION_PASSWORD or TextInputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        } else {
            clickedView.isSelected = true
            iconView.setImageResource(R.drawable.ic_password_show)
            editView.inputType = flags or passwordMask
        }
        // Puts the cursor back at the end of the text after the input type changes.
        editView.setSelection(editView.text.length)
    }

    /**
     * Defaults to the stored state so callers can restyle the view without changing its state.
     */
    fun setState(newState: TextState = state) {
        when (viewType) {
            InputType.CHECKBOX -> when (newState) {
                TextState.ACTIVE -> {
                    titleView.setTextStyle(R.style.TitleTextStyleCheckbox)
                    textView.setTextStyle(R.style.ValueTextStyle)
                }
                TextState.INACTIVE -> {
                    titleView.setTextStyle(R.style.HintTextStyle)
                    textView.setTextStyle(R.style.ValueTextStyleLight)
                }
            }
            // CLICK_NEW uses the same styles in both states, so its look does not depend on
            // whether a value is present.
            InputType.CLICK_NEW -> when (newState) {
                TextState.ACTIVE -> {
                    titleView.setTextStyle(R.style.TitleTextStyleClick)
                    textView.setTextStyle(R.style.ValueTextStyleClick)
                }
                TextState.INACTIVE -> {
                    titleView.setTextStyle(R.style.TitleTextStyleClick)
                    textView.setTextStyle(R.style.ValueTextStyleClick)
                }
            }
            else -> when (newState) {
                TextState.ACTIVE -> {
                    titleView.setTextStyle(R.style.TitleTextStylePrimary)
                }
                else -> {
                    // A title carrying the required mark " *" gets the primary hint style while
                    // inactive; updateRequiredMark adds that mark.
                    if (titleView.text.contains(" *", true)
                    ) {
                        titleView.setTextStyle(R.style.HintPrimaryTextStyle)
                    } else {
                        titleView.setTextStyle(R.style.HintTextStyle)
                    }
                }
            }
        }
    }

    /**
     * Example: titleText "Name", maxCount 50 and startLength 12 show "Name - 38" while active, and
     * just "Name" while inactive.
     */
    private fun updateTitle() {
        if (maxCount == 0) return
        when (state) {
            TextState.ACTIVE -> titleView.text = "$titleText - ${maxCount - startLength}"
            TextState.INACTIVE -> titleView.text = titleText
        }
    }

    private fun updateRequiredMark() {
        // Adds the mark only if it is missing, so repeated calls don't stack it; removing the mark
        // strips every " *" from the title.
        titleText = if (required) {
            if (!titleText.contains(" *")) "$titleText *" else titleText
        } else titleText.replace(" *", "")
        titleView.text = titleText
        // Restyles at once, because the inactive style depends on whether the mark is present.
        setState()
    }

    /**
     * EDIT reads the phone watcher or the EditText; every other mode reads the TextView, and a
     * null text counts as empty.
     */
    private fun isEmptyValue(): Boolean =
        if (viewType == InputType.EDIT) {
            if (phoneWatcher != null) (phoneWatcher?.value ?: "").isEmpty() else editView.text.isEmpty()
        } else textView.text?.let { it.isEmpty() } ?: true

    /**
     * withFocus asks for focus and the keyboard when EDIT becomes active; clearFocus drops focus
     * when EDIT becomes inactive.
     */
    private fun applyState(withFocus: Boolean, clearFocus: Boolean, animateTitle: Boolean) {
        if (InputTypeUtils.hasIconType(viewType)) {
            // Icon types ignore the state the caller set and are active exactly when the TextView
            // shows text.
            state = if (textView.text?.let { it.isEmpty() } ?: true) TextState.INACTIVE else TextState.ACTIVE
        }
        updateTitle()
        setState()
        when (state) {
            TextState.ACTIVE -> {
                if (viewType == InputType.EDIT) {
                    editView.show()
                    if (withFocus) {
                        editView.requestFocus()
                        editView.showKeyboard()
                    }
                } else {
                    textView.show()
                }
                applyTitleState(true, animateTitle)
            }
            TextState.INACTIVE -> {
                if (viewType == InputType.EDIT) {
                    if (clearFocus) {
                        editView.clearFocus()
                    }
                    editView.hide()
                } else {
                    textView.hide()
                }
                applyTitleState(false, animateTitle)
            }
        }
    }

    /**
     * Showing the clear button hides the icon so the two never appear together; hiding it leaves
     * the icon as it is.
     */
    private fun setClearAndIconVisibility(visible: Boolean) {
        clearEditView.setVisible(visible)
        if (visible) setIconVisibility(false)
    }

    private fun setIconVisibility(visible: Boolean) {
        iconView.setVisible(visible)
    }

    /**
     * The view goes inactive only if the value ends up empty, so losing focus with text present
     * keeps the title expanded.
     */
    fun resetValue(isValueClear: Boolean = false, animated: Boolean = true) {
        setClearAndIconVisibility(false)
        if (isValueClear) {
            if (viewType == InputType.EDIT) {
                // A phone-number value is not cleared here; only the plain EditText is emptied.
                if (phoneWatcher == null) {
                    editView.setText("")
                }
            } else {
                textView.text = ""
            }
        }
        if (isEmptyValue()) {
            state = TextState.INACTIVE
            // Passes withFocus true, but focus is requested only in the ACTIVE branch of
            // applyState, so here it has no effect.
            applyState(true, true, animated)
        }
    }

    override fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
        setOnClickListener(listener)
    }

    fun applyInputType(inputViewType: InputType) {
        // Listeners are detached only when leaving EDIT, so calling this again with EDIT keeps the
        // current EditText state.
        if (inputViewType != InputType.EDIT && viewType == InputType.EDIT) {
            detachEditListeners()
        }
        viewType = inputViewType
        // The icon shows for SPINNER and for types that InputTypeUtils reports as icon types.
        iconView.setVisible(inputViewType == InputType.SPINNER || InputTypeUtils.hasIconType(inputViewType))
        switchView.setVisible(inputViewType == InputType.CHECKBOX)
        when (inputViewType) {
            InputType.EDIT -> {
                editView.show()
                textView.hide()
                // Applies an input type stored earlier, which also sets up the password toggle if
                // the type needs one.
                setInputTypeEdit(inputTypeEdit)
                setOnClickListener { showEditing() }
                clearEditView.setOnClickListener { editView.setText("") }
                val currentText = textView.text.toString()
                // Copies text shown in another mode into the EditText unless a phone watcher owns
                // the value.
                if (currentText.length > 0 && phoneWatcher == null) {
                    editView.setTextKeepCursor(currentText)
                }
                editView.setFocusListener({ _, focused ->
                    editTextFocusListener?.also { it(focused) }
                    if (focused) {
                        showEditing()
                    } else {
                        // Losing focus calls resetValue without clearing, so the field collapses
                        // only when it is empty.
                        resetValue(false, true)
                    }
                })
                // Each change reports the value, refreshes the remaining-character counter and
                // shows the clear button only for non-empty focused input.
                editView.addTextChangedListener(true) { s ->
                    if (phoneWatcher != null) {
                        valueListener?.also {
                            it(phoneWatcher?.value ?: "")
                        }
                    } else {
                        valueListener?.also {
                            it(s.trim())
                        }
                    }
                    if (maxCount != 0) {
                        startLength = s.length
                        updateTitle()
                    }
                    setClearAndIconVisibility(!isEmptyValue() && editView.hasInputFocus())
                }
            }
            InputType.SPINNER -> {
                editView.hide()
                textView.hide()
                // Clicks on the whole view and on the icon both open the same selection dialog.
                val onClick = OnClickListener { showItemsDialog() }
                setOnClickListener(onClick)
                iconView.setOnClickListener(onClick)
            }
            InputType.TEXT -> {
                editView.hide()
                textView.show()
                val editText = editView.text.toString()
                // Carries text typed in EDIT mode over into the read-only TextView.
                if (editText.length > 0) {
                    textView.text = editText
                }
                setOnClickListener(null)
            }
            InputType.CLICK, InputType.CLICK_NEW -> {
                editView.hide()
                textView.show()
            }
            InputType.CHECKBOX -> {
                editView.hide()
                textView.show()
                // A click on the container reports the switch's current value instead of toggling
                // it.
                setOnClickListener {
                    switchView.lock()
                    switchView.unlock()
                    onCheckboxChanged(switchView.isChecked)
                }
                switchView.setOnCheckedChangeListener { _, isChecked ->
                    onCheckboxChanged(isChecked)
                }
            }
        }
    }

    /**
     * The Boolean parameter shadows the editView property, which is why the EditText is reached
     * through this.editView; the parameter only decides whether showEditing asks for focus.
     */
    override fun setValue(textValue: String?, editView: Boolean) {
        if (viewType == InputType.SPINNER) {
            // For SPINNER only values that are in items take effect; an empty or unknown value
            // leaves the selection as it is.
            if (textValue.isNullOrEmpty()) return
            val index = items.indexOf(textValue)
            if (index >= 0) selectItem(index, true)
        } else if (textValue.isNullOrEmpty()) {
            // An empty value clears the field and collapses it if nothing remains.
            resetValue(true, true)
        } else {
            if (viewType == InputType.EDIT) {
                phoneWatcher?.setValue(textValue) ?: run { this.editView.setText(textValue) }
            } else {
                textView.text = textValue
            }
            showEditing(editView, true)
        }
    }

    /**
     * For SPINNER, disabling clears itemListener so showItemsDialog returns early; enabling
     * restores the listener from setItems.
     */
    override fun setEnabledState(isEnable: Boolean) {
        when (viewType) {
            InputType.EDIT, InputType.TEXT, InputType.CLICK, InputType.CLICK_NEW -> {
                setIconVisibility(isEnable)
                // Always hides the clear button here, even when the view is enabled.
                setClearAndIconVisibility(false)
            }
            InputType.SPINNER -> {
                setIconVisibility(isEnable)
                itemListener = if (isEnable) defaultItemListener else null
            }
            else -> {
            }
        }
    }

    internal fun itemsOf(): List<String> = items

    fun setCheckboxListener(listener: (Boolean) -> Unit) {
        checkboxListener = listener
    }

    /**
     * Text is set without requesting focus, and focus is cleared when the text is empty.
     */
    override fun setText(text: String?, animated: Boolean) {
        if (!text.isNullOrEmpty()) {
            if (viewType == InputType.EDIT) {
                phoneWatcher?.setValue(text) ?: run { editView.setText(text) }
            } else {
                textView.text = text
            }
            state = TextState.ACTIVE
            applyState(false, true, animated)
        } else {
            state = TextState.INACTIVE
            applyState(false, true, animated)
        }
    }

    fun setItems(newItems: List<String>, listener: ItemSelectListener, selectFirst: Boolean) {
        items.clear()
        items.addAll(newItems)
        // The caller's listener is wrapped together with this view; the wrapper is stored in both
        // fields so the enable and disable logic can restore it.
        itemListener = TextInputViewItemListener(listener, this)
        defaultItemListener = itemListener
        // selectFirst notifies the listener about index 0 before showing that item, without
        // animation.
        if (newItems.isNotEmpty() && selectFirst) {
            listener.onItemSelected(newItems[0], 0)
            setText(newItems[0], false)
        }
    }

    /**
     * Used for focus, clicks and IME navigation; the clear button appears only if there is text
     * and the EditText has input focus.
     */
    fun showEditing(withFocus: Boolean = true, animated: Boolean = true) {
        state = TextState.ACTIVE
        applyState(withFocus, true, animated)
        if (!isEmptyValue() && editView.hasInputFocus()) {
            setClearAndIconVisibility(true)
        }
    }

    override fun showProgress() {
        containerView.makeInvisible()
        progressView.show()
    }

    override fun hideProgress() {
        containerView.show()
        progressView.hide()
    }

    /**
     * Non-positive lengths are ignored; with showTitle false the length limit still applies but
     * the title shows no counter.
     */
    fun setMaxLength(newMaxLength: Int, showTitle: Boolean) {
        if (newMaxLength <= 0) return
        maxCount = if (showTitle) newMaxLength else 0
        // Seeds the counter from the current text so the remaining count is right before the first
        // edit.
        startLength = editView.text.length
        editView.setMaxLength(newMaxLength)
    }

    fun setIconClickEnabled(enabled: Boolean) {
        // Only icon types take part; for them, disabling removes the click listener and enabling
        // restores the one saved by setClickListener.
        if (!InputTypeUtils.hasIconType(viewType)) return
        if (enabled) {
            iconView.show()
            setOnClickListener(clickListener)
        } else {
            iconView.hide()
            setOnClickListener(null)
        }
    }

    override fun selectItem(position: Int, applySelection: Boolean) {
        // A position outside items is ignored.
        val item = items.getOrNull(position) ?: return
        setText(item, false)
        // Runs applyState again without clearing focus; applySelection decides whether
        // defaultItemListener is told.
        applyState(false, false, true)
        if (applySelection) {
            defaultItemListener?.onItemSelected(item, position)
        }
    }

    fun setAutofillType(type: String?) {
        // Autofill hints need API 26 (Android O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editView.setAutofillHints(type)
        }
    }

    override fun setCheckbox(checked: Boolean) {
        switchView.isChecked = checked
        // Posting delays the restyle to a later message-queue pass, after the checked change has
        // been delivered to any listener.
        post {
            setState(
                if (checked) TextState.ACTIVE else TextState.INACTIVE
            )
        }
    }

    fun setErrorTextResId(textResId: Int) {
        editView.error = getString(textResId)
    }

    fun setInputTypeEdit(inputType: Int) {
        inputTypeEdit = inputType
        // Outside EDIT the type is only stored; applyInputType applies it when the view switches
        // to EDIT.
        if (viewType != InputType.EDIT) return
        editView.setInputType(inputType)
        // Detects a text password variation or a numeric password; every other input type gets no
        // visibility toggle.
        val maskType = when {
            ((inputType and TextInputType.TYPE_MASK_VARIATION) == TextInputType.TYPE_TEXT_VARIATION_PASSWORD) -> {
                TextInputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            ((inputType and (TextInputType.TYPE_MASK_CLASS or TextInputType.TYPE_MASK_VARIATION)) ==
                (TextInputType.TYPE_CLASS_NUMBER or TextInputType.TYPE_NUMBER_VARIATION_PASSWORD)) -> {
                TextInputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            else -> 0
        }
        if (maskType != 0) {
            iconView.apply {
                // The selected icon marks the initial state that togglePasswordVisibility reads on
                // the first click.
                isSelected = true
                setImageResource(R.drawable.ic_password_show)
                setOnClickListener { v ->
                    togglePasswordVisibility(maskType, v)
                }
                // The toggle icon is shown only while the field has text.
                editView.addTextWatcher { s ->
                    iconView.setVisible(!s.isEmpty())
                }
            }
        }
    }

    override fun setInputViewType(inputViewType: InputType) {
        applyInputType(inputViewType)
    }

    fun setRequired(isRequired: Boolean) {
        required = isRequired
        updateRequiredMark()
    }

    fun setTextColor(@ColorInt textColor: Int) {
        if (viewType != InputType.TEXT) return
        textView.setTextColor(textColor)
    }

    fun setTextValueBold(isBold: Boolean) {
        if (viewType != InputType.TEXT) return
        if (isBold) {
            textView.setTextStyle(R.style.ValueTextStyleBold)
        } else {
            textView.setTextStyle(R.style.ValueTextStyle)
        }
    }

    override fun setTitleHint(hint: String) {
        titleText = hint
        updateRequiredMark()
    }

    /**
     * Unlike resetValue, this also clears phone-watcher input and always collapses the view
     * without animation.
     */
    override fun clearValue() {
        if (viewType == InputType.EDIT) {
            phoneWatcher?.clear() ?: run {
                editView.setText("")
                editView.setSelection(0)
            }
        } else {
            textView.text = ""
        }
        state = TextState.INACTIVE
        applyState(false, true, false)
    }

    fun setupImeAction(parentView: View, saveViews: Boolean = true) {
        // Clears both the navigate-next flag and the done action before one of them is set, so
        // repeated calls don't mix them.
        val options = editView.imeOptions and EditorInfo.IME_FLAG_NAVIGATE_NEXT.inv() and EditorInfo.IME_ACTION_DONE.inv()
        if (parentView is ViewGroup) {
            editView.imeOptions = options or EditorInfo.IME_FLAG_NAVIGATE_NEXT
            editView.setOnEditorActionListener { _, actionId, _ ->
                handleImeAction(actionId, saveViews, parentView)
            }
        } else {
            // Without a ViewGroup there are no siblings to move to, so the keyboard offers "done"
            // instead.
            editView.imeOptions = options or EditorInfo.IME_ACTION_DONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends pending delayed transitions on the container so they don't keep running after the
        // view is detached.
        TransitionManager.endTransitions(containerView)
    }
}
