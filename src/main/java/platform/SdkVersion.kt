/*
 * Exposes the running Android API level, which is read once when Holder is first used.
 */
package platform

import android.os.Build

object SdkVersion {
    object Holder {
        // The Android API level; null where it is not known (0 off a device).
        val value: Int? = Build.VERSION.SDK_INT.takeIf { it > 0 }
    }
}
