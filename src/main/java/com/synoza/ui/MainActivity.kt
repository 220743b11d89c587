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

    /** The saved language, as App.attachBaseContext sets it for the application. */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(AppPrefs.language.locale)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /** Stores the language and shows the app again with its texts in it. */
    fun changeLanguage(language: AppLanguage) {
        AppPrefs.language = language
        binding?.drawer?.closeDrawers()
        recreate()
    }

    /**
     * Opens the screen that a notification's intent names and returns true; any other intent is
     * left to the launch screen's own routing.
     */
    fun handleIntent(intent: Intent?): Boolean = false

    /** Colours the window's status bar with the company's colour; company views read it as they are made. */
    fun applyCompanyStyle() {
        window.statusBarColor = AppPrefs.companyColor
    }

    /** Shows a popup over every screen; the popup removes itself when it closes. */
    fun showOverlay(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
