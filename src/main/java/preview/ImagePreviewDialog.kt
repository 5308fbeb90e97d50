/*
 * Shows one image URL full screen on a black background, in a dialog fragment that closes on tap.
 * The wrapper only starts the fragment; the URL travels in the fragment's arguments, so a
 * recreated fragment can load it again.
 */
package preview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norneno.presentation.base.view.WebImageView

/**
 * Картинка во весь экран (фото блюда); закрывается нажатием.
 */
class ImagePreviewDialog(
    private val fragmentManager: FragmentManager,
    private val image: String
) {

    fun show() {
        // Skips showing once the state is saved, where a commit would throw. It also skips when a
        // preview with this tag already exists, so a double tap opens only one dialog.
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG) != null) return
        PreviewFragment().apply {
            arguments = Bundle().apply { putString(ARG_IMAGE, image) }
        }.show(fragmentManager, TAG)
    }

    class PreviewFragment : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // No title bar; theme 0 keeps the default dialog theme.
            setStyle(STYLE_NO_TITLE, 0)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebImageView(inflater.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setOnClickListener { dismissAllowingStateLoss() }
            }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            (view as WebImageView).loadImage(
                imageUrl = arguments?.getString(ARG_IMAGE),
                isShowProgressBar = true,
                scaleType = ImageView.ScaleType.FIT_CENTER
            )
        }

        override fun onStart() {
            super.onStart()
            // Set once the dialog is starting, so the window stretches to the whole screen with a
            // black background behind the image.
            dialog?.window?.apply {
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundDrawable(ColorDrawable(Color.BLACK))
            }
        }
    }

    private companion object {
        const val TAG = "ImagePreviewDialog"
        const val ARG_IMAGE = "image"
    }
}
