/*
 * Hosts every screen in one NavHostFragment. On a fresh start with a stored token and subject,
 * onCreate starts the session and a single update loop. handleIntent turns notification taps into
 * navigation, first to the main screen and then on to the named screen. The language is applied in
 * attachBaseContext, so changeLanguage stores it and recreates the activity for it to take effect.
 */
package com.synoza.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.config.AppLanguage
import app.data2.AppPrefs
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import app.data2.SessionHelper
import com.synoza.App
import common.startSessionUpdates
import globals.sessionScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.config.NotificationChannelSpec
import com.studyless.R
import com.synoza.databinding.ActivityMainBinding

/**
 * The one activity: every screen is a destination of the navigation graph in navHostFragment.
 * The drawer at its end holds the language list.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate; nullable so changeLanguage reaches the drawer only when it exists.
     */
    var binding: ActivityMainBinding? = null

    /**
     * Assigned in onCreate; handleIntent reads it, so it must run after onCreate.
     */
    lateinit var navHostFragment: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        // Found in the inflated layout, so setContentView must come first.
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // A stored sign-in with a subject goes on to the main screen (LaunchScreen): its session starts
        // here, once, as a login starts it.
        if (savedInstanceState == null && App.ServiceLocator.appInstance().token.isNotEmpty() &&
            AppPrefs.prefs.getInt("subject_id", -1) != -1) {
            SessionHelper.start()
            // Any earlier session scope is cancelled before a new one starts, so only one update
            // loop runs. SupervisorJob keeps a failed child from cancelling its siblings.
            sessionScope?.cancel()
            sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Main).apply { launch { startSessionUpdates() } }
        }
    }

    /** The saved language, as App.attachBaseContext sets it for the application. */
    override fun attachBaseContext(newBase: Context) {
        // A copy of the configuration, so only the locale changes; createConfigurationContext then
        // yields resources in that language.
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(AppPrefs.language.locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /** Stores the language and shows the app again with its texts in it. */
    fun changeLanguage(language: AppLanguage) {
        AppPrefs.language = language
        // Closed at once: an animated close would still be running when recreate() saves the drawer open.
        binding?.drawer?.closeDrawer(GravityCompat.END, false)
        recreate()
    }

    /**
     * Opens the screen that a notification's intent names and returns true; any other intent is
     * left to the launch screen's own routing.
     */
    fun handleIntent(intent: Intent?): Boolean {
        val navController = navHostFragment.navController
        // The notifications' taps (MyFirebaseMessagingService): the action names the kind of id
        // the extra carries; news and payments open the main screen.
        val (actionId, args) = when (intent?.action) {
            // An EVENTS intent with eventId 7 opens the main screen, then event details with
            // eventId 7; without the extra, the id is -1.
            NotificationChannelSpec.EVENTS.actionName ->
                R.id.action_mainScreen_to_eventDetailsScreen to bundleOf("eventId" to intent.getIntExtra("eventId", -1))
            NotificationChannelSpec.HOMEWORK.actionName ->
                R.id.action_mainScreen_to_homeworkScreen to bundleOf("homeworkId" to intent.getIntExtra("homeworkId", -1))
            NotificationChannelSpec.HOMEWORK_TODO.actionName ->
                R.id.action_mainScreen_to_homeworkTodoScreen to bundleOf("homeworkTodoId" to intent.getIntExtra("homeworkTodoId", -1))
            // Still handled: the main screen opens and no further action follows.
            NotificationChannelSpec.NEWS.actionName, NotificationChannelSpec.PAYMENTS.actionName -> null to null
            else -> return false
        }
        // The main screen comes first, so the second action is taken from it.
        navController.navigate(R.id.action_global_mainScreen)
        if (actionId != null) navController.navigate(actionId, args)
        return true
    }

    /** A tap on a notification while the app runs (the intents are SINGLE_TOP). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The result is ignored: an intent with any other action leaves the current screen as it
        // is.
        handleIntent(intent)
    }

    /** Colours the window's status bar with the company's colour; company views read it as they are made. */
    fun applyCompanyStyle() {
        window.statusBarColor = AppPrefs.companyColor
    }

    /** Shows a popup over every screen; the popup removes itself when it closes. */
    fun showOverlay(fragment: Fragment) {
        // Not added to the back stack, so popping the back stack does not remove it.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
