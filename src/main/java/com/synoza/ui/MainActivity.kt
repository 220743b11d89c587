package com.synoza.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.config.NotificationChannelSpec
import com.studyless.R
import com.synoza.databinding.ActivityMainBinding

/**
 * The one activity: every screen is a destination of the navigation graph in navHostFragment.
 * The drawer at its end holds the language list.
 */
class MainActivity : AppCompatActivity() {

    var binding: ActivityMainBinding? = null

    lateinit var navHostFragment: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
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
            NotificationChannelSpec.EVENTS.actionName ->
                R.id.action_mainScreen_to_eventDetailsScreen to bundleOf("eventId" to intent.getIntExtra("eventId", -1))
            NotificationChannelSpec.HOMEWORK.actionName ->
                R.id.action_mainScreen_to_homeworkScreen to bundleOf("homeworkId" to intent.getIntExtra("homeworkId", -1))
            NotificationChannelSpec.HOMEWORK_TODO.actionName ->
                R.id.action_mainScreen_to_homeworkTodoScreen to bundleOf("homeworkTodoId" to intent.getIntExtra("homeworkTodoId", -1))
            NotificationChannelSpec.NEWS.actionName, NotificationChannelSpec.PAYMENTS.actionName -> null to null
            else -> return false
        }
        navController.navigate(R.id.action_global_mainScreen)
        if (actionId != null) navController.navigate(actionId, args)
        return true
    }

    /** A tap on a notification while the app runs (the intents are SINGLE_TOP). */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
}
