/*
 * Narrows Glide's request listener to two callbacks. Both overrides return false, so Glide still
 * delivers the resource or the error to the target as usual.
 */
package loading

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** A Glide request listener that reports only the failure or the loaded resource. */
interface ImageLoadCallback<T : Any> : RequestListener<T> {
    fun onLoadFailed(e: GlideException?)

    fun onResourceReady(resource: Any?)

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        onLoadFailed(e)
        // false leaves the failure to Glide, which then shows the request's error placeholder, if
        // it has one.
        return false
    }

    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onResourceReady(resource)
        return false
    }
}
