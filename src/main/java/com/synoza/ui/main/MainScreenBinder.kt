package com.synoza.ui.main

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import com.synoza.databinding.ScreenMainBinding
import com.synoza.ui.main.views.MainBottomTabItemView
import com.studyless.R
import androidx.viewbinding.ViewBindings as ViewUtils

/**
 * Builds the main screen binding from its root view. Every required child must be present, or a
 * NullPointerException naming that view's resource is thrown.
 */
object MainScreenBinder : (View) -> ScreenMainBinding {

    override fun invoke(internalRoot: View): ScreenMainBinding {
        val internal = internalRoot
        // Checked for presence only; the binding does not keep these two views.
        ViewUtils.findChildViewById(
            internal, R.id.fragmentTab
        ) as FragmentContainerView? ?: throw missing(internal, R.id.fragmentTab)
        val layoutBottomTabs = ViewUtils.findChildViewById(
            internal, R.id.layoutBottomTabs
        ) as LinearLayout? ?: throw missing(internal, R.id.layoutBottomTabs)
        ViewUtils.findChildViewById(
            internal, R.id.layoutContent
        ) as LinearLayout? ?: throw missing(internal, R.id.layoutContent)
        val tabItemDictionary = ViewUtils.findChildViewById(
            internal, R.id.tabItemDictionary
        ) as MainBottomTabItemView? ?: throw missing(internal, R.id.tabItemDictionary)
        val tabItemEvents = ViewUtils.findChildViewById(
            internal, R.id.tabItemEvents
        ) as MainBottomTabItemView? ?: throw missing(internal, R.id.tabItemEvents)
        val tabItemHome = ViewUtils.findChildViewById(
            internal, R.id.tabItemHome
        ) as MainBottomTabItemView? ?: throw missing(internal, R.id.tabItemHome)
        val tabItemHomework = ViewUtils.findChildViewById(
            internal, R.id.tabItemHomework
        ) as MainBottomTabItemView? ?: throw missing(internal, R.id.tabItemHomework)
        val tabItemMissions = ViewUtils.findChildViewById(
            internal, R.id.tabItemMissions
        ) as MainBottomTabItemView? ?: throw missing(internal, R.id.tabItemMissions)
        // The root must itself be a FrameLayout, or this cast throws ClassCastException. Of the
        // seven views checked, only the bottom tab bar and the five tab items are kept.
        return ScreenMainBinding.bind(internal as FrameLayout)
    }

    /**
     * The message uses the resource name rather than the raw integer id. The id must exist in the
     * resources, or getResourceName throws.
     */
    private fun missing(v: View, id: Int) = NullPointerException(
        "Missing required view with ID: ".plus(v.resources.getResourceName(id))
    )

}
