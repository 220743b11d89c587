/*
 * Builds a default OkHttpClient. lazy() in VimeoLoader calls it once, on first use.
 */
package app.video.vimeo

import okhttp3.OkHttpClient

object VimeoHttpClientFactory: () -> OkHttpClient  {
    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .build()
    }
}
