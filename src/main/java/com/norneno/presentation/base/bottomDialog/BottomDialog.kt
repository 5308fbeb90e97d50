/*
 * Shows a given view inside an expanded, non-collapsible bottom sheet fragment, with an optional
 * row of buttons built from a DialogScope block. The companion's create stores the view, block and
 * lifecycle owner on a new instance and subscribes it to that owner, and showIn also shows it.
 * onViewCreated then moves the view into the content container, runs the block, lays out buttons
 * and padding, and calls the onViewReady hook. A sheet callback records the slide offset that
 * onStart also reads, turns a released drag into expand or hide, and dismisses at zero offset. The
 * owner's ON_DESTROY also dismisses, and onDestroyView drops the view, block and owner, so a
 * recreated view dismisses itself.
 */
package com.norneno.presentation.base.bottomDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.NorneNo.SaratovOsaka24.R
import com.crashlytics.CrashlyticsManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.NorneNo.SaratovOsaka24.databinding.BottomDialogBinding
import o2.DialogScope
import kotlin.math.abs
import utils.createButtons
import utils.detachFromParent
import utils.dimenPx
import utils.getDrawable
import i2.getThemeColor
import extensions.hide
import androidx.core.view.updatePadding
import extensions.show

class BottomDialog : BottomSheetDialogFragment(), LifecycleEventObserver {

    /**
     * Host whose ON_DESTROY dismisses this dialog; the observer is removed and the reference
     * cleared in onDestroyView.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Caller's view, set only by create; if it is null when onViewCreated runs, as after the view
     * is recreated, the dialog dismisses instead of drawing.
     */
    private var contentView: View? = null
    private var onViewReady: (() -> Unit)? = null
    /**
     * Receiver block run once per onViewCreated; it supplies the buttons and the dismiss listener.
     */
    private var init: (DialogScope.() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    private var _binding: BottomDialogBinding? = null
    private var removeTopLineMargin = false

    private val bottomSheetBehavior get() = (dialog as? BottomSheetDialog)?.behavior
    /**
     * Behavior that already has the sheet callback, compared by identity so each sheet gets
     * exactly one callback.
     */
    private var callbackBehavior: BottomSheetBehavior<*>? = null
    /**
     * Valid only between onCreateView and onDestroy; any access outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Значение смещения диалога BottomDialog от нижней границы экрана
     */
    private var slideOffset = 1f

    private val onShowListener =
        DialogInterface.OnShowListener { dialog: DialogInterface ->
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior?.skipCollapsed = true
            bottomSheetBehavior?.peekHeight = 0
        }

    fun hide() {
        // Without a BottomSheetDialog there is no behavior to animate, so the fragment is
        // dismissed directly, tolerating saved state.
        if (bottomSheetBehavior != null) {
            // Expanded is set first so the move to hidden always starts from the expanded state.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            super.dismissAllowingStateLoss()
        }
    }

    fun setOnViewReady(f: () -> Unit) {
        onViewReady = f
    }

    fun setButtonEnabledByTag(enable: Boolean, tag: String) {
        // Only the first child with a matching tag changes; an unknown tag does nothing, and a
        // disabled button is drawn at 40% opacity.
        binding.bottomDialogButtonContainer.children.find { it.tag == tag }?.let { view ->
            view.isEnabled = enable
            view.alpha = if (enable) 1f else 0.4f
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The listener expands the sheet as soon as the dialog appears.
            setOnShowListener(onShowListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here rather than in onDestroyView, because onDestroyView still uses binding
        // after its super call.
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        binding.bottomDialogTopContainer.removeAllViews()
        contentView = null
        onViewReady = null
        // With these cleared, a view rebuilt for the same fragment finds no content and dismisses
        // in onViewCreated.
        init = null
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheetCallback()
        // Covers a return to the foreground after the sheet was hidden or slid to zero offset
        // while the app was stopped.
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN || slideOffset <= 0) {
            dismissAllowingStateLoss()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // A dialog whose host is destroyed is dismissed along with it.
            Lifecycle.Event.ON_DESTROY -> dismissAllowingStateLoss()
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val contentView = contentView
        if (contentView == null) {
            dismissAllowingStateLoss()
            return
        }
        // A view can have only one parent, so it is taken from any earlier container before
        // addView.
        contentView.detachFromParent()
        val context = context ?: return
        val backgroundColor = context.getThemeColor(R.attr.colorBackground)
        // Background and arrow are tinted with the current theme's colors.
        binding.bottomDialogContentContainer.background = context.getDrawable(
            R.drawable.bg_bottom_dialog,
            backgroundColor
        )
        val arrowColor = context.getThemeColor(R.attr.colorIconLight)
        binding.bottomDialogArrow.setImageDrawable(
            context.getDrawable(R.drawable.ic_arrow_down_ios, arrowColor)
        )
        if (binding.bottomDialogContentContainer.childCount > 0) {
            binding.bottomDialogTopContainer.removeAllViews()
        }
        binding.bottomDialogContentContainer.addView(contentView)

        val scope = DialogScope()
        init?.invoke(scope)
        // The listener comes from the scope and is read again in onDismiss.
        dismissListener = scope.onDismiss
        val buttons = scope.getItems()
        if (buttons.isEmpty()) {
            binding.bottomDialogButtonContainer.hide()
            // No buttons: the panel is hidden and the content just gets a fixed bottom gap.
            val bottomSpace = dimenPx(R.dimen.spacing_huge)
            binding.bottomDialogContentContainer.updatePadding(
                bottom = bottomSpace
            )
        } else {
            binding.bottomDialogButtonContainer.show()
            val btnPanelHeight = createButtons(binding.bottomDialogButtonContainer, buttons) {
                // Each button click hides the sheet after its own action is set up by
                // createButtons.
                hide()
            }
            val layoutParams =
                binding.bottomDialogButtonContainer.layoutParams as? MarginLayoutParams
            // Content padding leaves room for the button panel; for example, a 120 px panel with a
            // 16 px bottom margin and an 8 px top margin gives 144 px.
            val bottomSpace =
                btnPanelHeight + (layoutParams?.bottomMargin ?: 0) + (layoutParams?.topMargin ?: 0)
            binding.bottomDialogContentContainer.updatePadding(bottom = bottomSpace)
        }
        // Called last, so the hook sees the content view attached and the buttons built.
        onViewReady?.invoke()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The scope's listener runs after the base dismissal on every dismiss path.
        dismissListener?.invoke()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            CrashlyticsManager.logMessage("BottomDialog " + e.message)
        }
    }

    private fun setupBottomSheetCallback() {
        // once for each dialog's sheet: onStart comes again when the app returns from the background
        if (callbackBehavior === bottomSheetBehavior) return
        callbackBehavior = bottomSheetBehavior
        bottomSheetBehavior?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {

            private var previousState = 0

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A decision is made only when the sheet settles right after a drag; every other
                // transition just records the state.
                when (previousState) {
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        previousState = newState
                        when (newState) {
                            BottomSheetBehavior.STATE_SETTLING -> {
                                // On release, an offset above 0.8 snaps back: 0.85 expands, while
                                // 0.5 hides the sheet.
                                if (slideOffset > 0.8) {
                                    expand()
                                } else {
                                    hide()
                                }
                            }
                        }
                    }
                    else -> previousState = newState
                }
            }

            override fun onSlide(bottomSheet: View, offset: Float) {
                // The absolute value is stored and shared with onStart and the settle decision.
                slideOffset = abs(offset)
                if (slideOffset <= 0) {
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    private fun expand() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }


    companion object {

        fun create(
            contentView: View,
            lifecycleOwner: LifecycleOwner,
            removeTopLineMargin: Boolean,
            init: (DialogScope.() -> Unit)?
        ): BottomDialog {
            return BottomDialog().apply {
                this.contentView = contentView
                this.removeTopLineMargin = removeTopLineMargin
                this.init = init
                this.lifecycleOwner = lifecycleOwner
                // The fragment watches the owner from creation, before it is shown, so a destroyed
                // owner takes the dialog with it.
                lifecycleOwner.lifecycle.addObserver(this)
                setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog)
            }
        }

        fun showIn(
            contentView: View,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            removeTopLineMargin: Boolean,
            init: (DialogScope.() -> Unit)?
        ): BottomDialog {
            return create(contentView, lifecycleOwner, removeTopLineMargin, init).also {
                // The instance is returned even if show only logged a failure.
                it.show(fragmentManager, "BottomDialog")
            }
        }
    }
}
