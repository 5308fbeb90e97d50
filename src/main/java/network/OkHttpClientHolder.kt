/*
 * Shares one lazily built OkHttp client with a 15-second connect timeout and a 30-second read
 * timeout.
 */
package network

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClientHolder {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    fun client(): OkHttpClient = client
}
