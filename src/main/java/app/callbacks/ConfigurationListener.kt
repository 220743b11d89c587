/*
 * Declares how a caller registers with an s_2 and adds consumers of Configuration values.
 */
package app.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer
import androidx.fragment.app.s_2

interface ConfigurationListener {

    fun register(fragmentManager: s_2)

    fun addConfigurationListener(onConfigurationChanged: Consumer<Configuration>)

}
