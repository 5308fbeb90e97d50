/*
 * Sets up Glide for the whole app: URL images are fetched through the shared OkHttp client, and
 * every request gets a default timeout.
 */
package com.norneno.presentation.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream
import network.OkHttpClientHolder

@GlideModule
open class NorneNoGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Replaces the stock GlideUrl-to-InputStream loader, so image fetches use the client from
        // OkHttpClientHolder.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(OkHttpClientHolder.client())
        )
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // A single request can still override this default.
        builder.setDefaultRequestOptions(
            RequestOptions().timeout(60 * 1000) // timeout in milliseconds
        )
    }
}
