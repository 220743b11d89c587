package app.dialog

import android.graphics.Bitmap

interface BitmapProvider {
    fun getCount(): Int
    /**
     * Suspending, so it must be called from a coroutine. The bitmap of the page at index is
     * requested at the given width.
     */
    suspend fun loadBitmap(index: Int, width: Int): Bitmap?
}
