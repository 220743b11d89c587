package app.dialog

import android.graphics.Bitmap

interface BitmapProvider {
    fun getCount(): Int
    /**
     * Suspending, so it must be called from a coroutine. The bitmap is requested at the given
     * width and height.
     */
    suspend fun loadBitmap(width: Int, height: Int): Bitmap?
}
