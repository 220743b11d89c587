/*
 * Interface with two callbacks, each taking an r_2 argument.
 */
package fragment.callback

public interface FragmentStateListener {

    public fun onFragmentAdded(callback: androidx.fragment.app.r_2)

    public fun onFragmentRemoved(callback: androidx.fragment.app.r_2)
}
