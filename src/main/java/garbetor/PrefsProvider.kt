package garbetor

import android.content.Context
import android.content.SharedPreferences
import com.synoza.App

/**
 * Supplies the preferences that store the tiny target flags
 */
object PrefsProvider : () -> SharedPreferences {

    /**
     * Opens the private "tiny_targets" preferences on every call; Android returns the cached
     * instance.
     */
    override fun invoke(): SharedPreferences {
        return App.ServiceLocator.appInstance().getSharedPreferences("tiny_targets", Context.MODE_PRIVATE)
    }

}
