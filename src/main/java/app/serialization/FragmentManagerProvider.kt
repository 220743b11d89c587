/*
 * Exposes a nullable FragmentManager; SerialFormat extends this contract.
 */
package app.serialization

import androidx.fragment.app.FragmentManager

interface FragmentManagerProvider {

  val fragmentManager: FragmentManager?
}
