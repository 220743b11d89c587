/*
 * Robolectric's shadow of Application, with the test's end added: Robolectric calls onTerminate
 * when a test ends, before it resets Android's state, and AppRunner.end then closes the app that
 * the test launched. Registered in src/test/resources/robolectric.properties.
 */
package start

import android.app.Application
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * Extends ShadowApplication, so Robolectric's other Application shadowing stays in place and only
 * onTerminate is taken over.
 */
@Implements(Application::class)
class ShadowApplicationEnd : ShadowApplication() {
    /**
     * Replaces the body of onTerminate, so the Application's own onTerminate does not run.
     */
    @Implementation
    protected fun onTerminate() = AppRunner.end()
}
