package start

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import org.robolectric.RuntimeEnvironment

/**
 * Destinations whose screen class other issues still have to write (the main screen, event
 * details, homework) would crash the navigation: from the next activity on, an empty fragment
 * takes their place, so a test can follow the navigation the app asks for up to the destination
 * and its arguments. Call before AppRunner.launch().
 */
fun standInForMissingScreens() {
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            (activity as FragmentActivity).supportFragmentManager.fragmentFactory = object : FragmentFactory() {
                override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                    try {
                        super.instantiate(classLoader, className)
                    } catch (e: Fragment.InstantiationException) {
                        Fragment()
                    }
            }
        }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
}
