/*
 * Declares start and stop callbacks for lifecycle-aware implementers.
 */
package app.listeners

interface LifecycleListener {
    fun onStart();

    fun onStop();
}
