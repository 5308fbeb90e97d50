/*
 * Search bar that inflates its own layout, takes its colors from the theme, and reports focus,
 * text, close and expand events through optional lambda properties. Each text change goes straight
 * to onQueryTextChanged, while an Rx stream started in init delivers non-empty text to
 * onQueryRxTextChanged only after typing pauses. Expanding and collapsing show or hide the whole
 * view and move focus and the keyboard; collapsing also clears the text. The container height
 * follows screen orientation: onFinishInflate applies the current orientation and
 * onConfigurationChanged reapplies it only when it changed.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.base.BaseEditText
import extensions.bindView
import i2.getThemeColor
import extensions.hide
import extensions.hideKeyboard
import extensions.setOnTextChangedListener
import i2.setVisible
import extensions.show
import extensions.showKeyboard
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These ids must exist in custom_search_view, which init inflates before any of these views is
     * used.
     */
    private val searchEdit by bindView<BaseEditText>(R.id.search_edit)
    private val searchIcon by bindView<IconImageView>(R.id.search_icon)
    private val searchClose by bindView<IconImageView>(R.id.search_close)
    private val searchContainer  by bindView<RelativeLayout>(R.id.search_container)
    private val searchDivider by bindView<View>(R.id.searchDivider)

    /**
     * Both heights are read from resources once, on the first applyOrientation call.
     */
    private val landscapeHeight: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape) }
    private val portraitHeight: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait) }

    /**
     * Every listener is optional and runs only if it is set when its event fires.
     */
    var onQueryTextFocusChangeListener: ((SearchView, Boolean) -> Unit)? = null
    var onQueryTextChanged: ((String) -> Unit)? = null
    var onQueryRxTextChanged: ((String) -> Unit)? = null
    var onCloseCLick: (() -> Unit)? = null
    var onExpandedChanged: ((Boolean) -> Unit)? = null

    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first real orientation
     * always counts as a change.
     */
    private var orientation: Int = 0

    /**
     * The setter goes through setText, so it also triggers onQueryTextChanged and, for non-empty
     * text, the debounced stream.
     */
    var query: String
        get() = searchEdit.text.toString()
        set(value) = searchEdit.setText(value)

    val editView: EditText
        get() = searchEdit

    init {
        // Must come before any bound view is used, because those lookups need the inflated
        // children.
        View.inflate(context, R.layout.custom_search_view, this)
        setBackgroundColor(context.getThemeColor(R.attr.colorToolbar))
        val hintColor = context.getThemeColor(R.attr.colorToolbarTextLight)
        searchEdit.setHintTextColor(hintColor)
        searchIcon.setImageColor(hintColor)
        searchClose.setImageColor(hintColor)
        val textColor = context.getThemeColor(R.attr.colorToolbarText)
        // A tinting failure is only logged, so the view still finishes setting up without the
        // tinted text color.
        try {
            EditTextTint.Builder(searchEdit).withColor(textColor).build().tint()
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
        }
        searchEdit.setOnFocusChangeListener(::onFocusChanged)
        searchEdit.setOnTextChangedListener { onQueryTextChanged?.invoke(it) }
        observeQueryText()
        searchClose.setOnClickListener(::onCloseClicked)
    }

    private fun onFocusChanged(view: View, isFocused: Boolean) {
        onQueryTextFocusChangeListener?.invoke(this, isFocused)
    }

    private fun onCloseClicked(view: View) {
        // The first tap clears non-empty text and leaves the bar open; a tap on an empty field
        // collapses it. onCloseCLick fires in both cases.
        if (query.isEmpty()) setExpanded(false) else query = ""
        onCloseCLick?.invoke()
    }

    private fun applyOrientation(orientation: Int) {
        (searchContainer.layoutParams ?: return).let {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) it.height = landscapeHeight
            else it.height = portraitHeight
            searchContainer.layoutParams = it
            // Stored so that onConfigurationChanged can skip orientations that are already
            // applied.
            this.orientation = orientation
        }
    }

    // Passes non-empty query text through a 700 ms time window to onQueryRxTextChanged, on the main thread.
    private fun observeQueryText() {
        // For example, typing "a" then "ab" within 700 ms emits only "ab". Clearing the field
        // emits nothing here, because empty text is filtered out.
        searchEdit.textChanges()
            .filter { it.isNotEmpty() }
            .debounce(700L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { text -> onQueryRxTextChanged?.invoke(text.toString()) }
    }

    fun setExpanded(isExpanded: Boolean) {
        when {
            isExpanded -> {
                with(searchEdit) {
                    requestFocus()
                    showKeyboard()
                    this@SearchView.show()
                    onExpandedChanged?.invoke(isExpanded)
                }
            }
            !isExpanded -> {
                with(searchEdit) {
                    clearFocus()
                    hideKeyboard()
                    // This sends an empty string to onQueryTextChanged; the Rx stream drops it.
                    setText("")
                    this@SearchView.hide()
                    onExpandedChanged?.invoke(isExpanded)
                }
            }
        }
    }

    fun setDividerVisible(isVisible: Boolean) {
        searchDivider.setVisible(isVisible)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.run {
            // This return leaves onConfigurationChanged itself, after super has already run.
            if (orientation == this@SearchView.orientation) return
            applyOrientation(orientation)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Records the starting orientation so that later configuration changes can be compared
        // against it.
        orientation = context.resources.configuration.orientation
        applyOrientation(orientation)
    }

    fun setHintText(text: String) {
        searchEdit.hint = text
    }
}
