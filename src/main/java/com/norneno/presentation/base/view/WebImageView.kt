/*
 * Frame that holds a top-fill image view and a hidden, tinted progress spinner, and loads remote
 * images into it with Glide while acting as the request's listener. loadImage rewrites or drops
 * the URL, picks a scale transform, applies blur, then starts the request. After a failure it
 * retries once with the app's default image URL. It remembers the failed URL in previousUrl, so a
 * later call with that URL goes straight to the default. Success re-enables the retry, and either
 * final outcome hides the spinner through showImage.
 */
package com.norneno.presentation.base.view

import base.BaseActivity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.NorneNo.SaratovOsaka24.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.crashlytics.CrashlyticsManager
import extensions.getPrimaryColor
import utils.dimenPx
import extensions.hide
import extensions.show
import com.bumptech.glide.Glide
import g6.DrawableTinter
import jp.wasabeef.glide.transformations.BlurTransformation
import java.net.URL
import settings.AppSettings
import widgets.TopFillImageView

class WebImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RequestListener<Drawable> {

    val imageView = TopFillImageView(context)
    private val progressContainer = FrameLayout(context)

    /**
     * Allows one fallback to the default image per failure chain. It is cleared when a retry
     * starts and set again on success.
     */
    private var canRetryDefault = true
    private var resolvedUrl: String? = null
    /**
     * Resolved URL of the load whose failure started the default-image retry.
     */
    private var previousUrl: String? = null
    private var loading = true

    init {
        progressContainer.hide()
        addView(progressContainer)

        ProgressBar(context).apply {
            val size = context.dimenPx(R.dimen.image_loader_height_width)
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
        }.also {
            progressContainer.addView(it)
            DrawableTinter.tint(
                it.indeterminateDrawable,
                context.getPrimaryColor(),
                DrawableTinter.TintMode.SRC_IN
            )
        }

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(imageView)
        showImage()
    }

    private fun showImage() {
        imageView.setBackgroundColor(Color.TRANSPARENT)
        progressContainer.hide()
        imageView.show()
    }

    /**
     * Only a BaseActivity context is checked; any other context counts as alive.
     */
    private val isHostAlive: Boolean
        get() = context.let {
            if (it is BaseActivity) {
                !(it.isDestroyed || it.isFinishing)
            } else true
        }

    private fun loadDefaultImage(webImageView: WebImageView) {
        // Defaults apply, so no spinner and a blur of 0, which on Android S and later also clears
        // a leftover render effect.
        webImageView.loadImage(AppSettings.defaultImageUrl(), scaleType = ImageView.ScaleType.FIT_CENTER)
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        loading = false
        // If the default-image load also fails, canRetryDefault is already false, so this branch
        // just hides the spinner.
        if (canRetryDefault && AppSettings.defaultImageUrl() != null) {
            previousUrl = resolvedUrl
            canRetryDefault = false
            // Posting starts the fallback load after this Glide callback has returned.
            this.post { loadDefaultImage(this@WebImageView) }
        } else {
            showImage()
        }
        // Returning false lets Glide also notify the target as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        loading = false
        canRetryDefault = true
        showImage()
        return false
    }

    private fun showProgress() {
        progressContainer.show()
    }

    fun setDrawable(
        drawable: Drawable?,
        scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE
    ) {
        imageView.scaleType = scaleType
        imageView.setImageDrawable(drawable)
    }

    @SuppressLint("CheckResult")
    fun loadImage(
        imageUrl: String?,
        isShowProgressBar: Boolean = false,
        blurRadius: Int = 0,
        scaleType: ImageView.ScaleType? = null,
        isCircle: Boolean = false,
            skipMemoryCache: Boolean = false
    ) {
        if (isShowProgressBar) showProgress()
        // Images of this host are loaded from its mobile subdomain.
        resolvedUrl = if (imageUrl != null && imageUrl.contains(
                "http://store.example",
                ignoreCase = true
            )
        )
            imageUrl.replaceFirst(
                "http://store.example",
                "http://m.store.example",
                ignoreCase = true
            )
        else
            imageUrl
        // URLs whose host contains an underscore are not loaded.
        try {
            // A string without a valid protocol makes URL throw. The error is logged and
            // resolvedUrl is left unchanged.
            if (imageUrl?.let { URL(it).host }?.contains("_") == true) {
                resolvedUrl = null
            }
        } catch (e: Exception) {
            CrashlyticsManager.logThrowable(e)
        }

        val enhancedScaleType: ImageView.ScaleType?
        if (imageUrl.isNullOrEmpty() || imageUrl == previousUrl) {
            enhancedScaleType= ImageView.ScaleType.FIT_CENTER
            resolvedUrl= AppSettings.defaultImageUrl()

        } else {
            enhancedScaleType = scaleType
        }

        // Glide.with rejects a destroyed activity, so nothing is loaded once the host is gone.
        if (!isHostAlive) return

        val drawableRequest = Glide.with(this)
            .load(resolvedUrl)
            .skipMemoryCache(skipMemoryCache)
            .listener(this)


        // Any other scale type, including null, loads the image without a transform.
        when (enhancedScaleType) {
            ImageView.ScaleType.CENTER_CROP -> drawableRequest.centerCrop()
            ImageView.ScaleType.FIT_CENTER -> drawableRequest.fitCenter()
            ImageView.ScaleType.CENTER_INSIDE -> drawableRequest.centerInside()
            else -> drawableRequest.dontTransform()
        }


        loading = true
        if (isCircle) {
            drawableRequest.circleCrop()
        }

        // A radius of 0 or below means no blur.
        if (blurRadius >= 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // For example, a blurRadius of 10 gives a render-effect radius of 15f on both
                // axes.
                val radius = (blurRadius * 1.5).toFloat()
                imageView.setRenderEffect(
                    RenderEffect.createBlurEffect(
                        radius,
                        radius,
                        Shader.TileMode.CLAMP
                    )
                )
            } else {
                drawableRequest.transform(BlurTransformation(blurRadius))
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // the view may still blur an earlier image
            imageView.setRenderEffect(null)
        }

        // Starts the request; its outcome comes back to onResourceReady or onLoadFailed.
        drawableRequest.into(imageView)
    }

    fun setImageSize(width: Int, height: Int) {
        imageView.setSize(width, height)
    }

    fun setImageBackgroundColor(@ColorInt color: Int) {
        imageView.setBackgroundColor(color)
    }

    fun setTopFill(isTopFill: Boolean) {
        // MATRIX lets the image view position the drawable itself rather than use a built-in scale
        // type.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setTopFill(isTopFill)
    }

}
