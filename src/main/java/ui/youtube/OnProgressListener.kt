/*
 * Receives progress updates as a single Float value.
 */
package ui.youtube

interface OnProgressListener {
    fun onProgress(progress: Float)
}
