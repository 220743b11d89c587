/*
 * Declares two callbacks, each receiving a c0_2 instance: onFragmentCreated and
 * onFragmentDestroyed.
 */
package app.callbacks

import androidx.fragment.app.c0_2

interface FragmentLifecycleCallbacks {

    fun onFragmentCreated(fragment: c0_2)

    fun onFragmentDestroyed(fragment: c0_2)


}
