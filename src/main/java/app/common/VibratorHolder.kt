/*
 * Gives the device's default vibrator, looked up lazily on first access and then kept for the
 * holder's lifetime.
 */
package app.common

import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

class VibratorHolder(context: Context) {
    val vibrator by lazy {
        // From Android 12 (API 31) the vibrator comes through VibratorManager; earlier versions
        // use the older direct service lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }
}
