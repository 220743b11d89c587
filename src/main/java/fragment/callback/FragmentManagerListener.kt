/*
 * Interface with two callbacks, each taking a d0_2 argument.
 */
package fragment.callback

public interface FragmentManagerListener {

    public fun onFragmentAttached(callback: androidx.fragment.app.d0_2)

    public fun onFragmentDetached(callback: androidx.fragment.app.d0_2)
}
