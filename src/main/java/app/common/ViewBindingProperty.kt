/*
 * Lazily binds a fragment's current view and caches the binding until that view's lifecycle is
 * destroyed. The first read of value binds the view and registers an observer that clears the
 * cache on destroy, so a recreated view later gets a fresh binding.
 */
package app.common

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

class ViewBindingProperty<out T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBinder: (View) -> T,
) : Lazy<T> {
    private var cachedBinding: T? = null

    override val value: T
        get() {
            var binding = cachedBinding
            if (binding == null) {
                val lifecycle = fragment.viewLifecycleOwner.lifecycle
                // A read after the view is destroyed throws IllegalStateException here; a read
                // before any view exists fails in viewLifecycleOwner.
                check(lifecycle.currentState != Lifecycle.State.DESTROYED) { "Should not be called after the fragment's view has been destroyed." }
                fragment.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        cachedBinding = null
                    }
                })
                binding = viewBinder(fragment.requireView())
                cachedBinding = binding
            }
            return binding
        }

    /**
     * True only while a binding is cached; it turns false again when the view is destroyed or
     * dropBinding runs.
     */
    override fun isInitialized() = cachedBinding != null

    /** Drops the binding, once the view it was made from is destroyed. */
    fun dropBinding() {
        cachedBinding = null
    }
}
