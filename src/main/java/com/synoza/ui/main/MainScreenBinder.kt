/*
 * Turns an inflated main-screen root view into a ScreenMainBinding after confirming that each
 * required child view exists. The lookups run in a fixed order and stop at the first absent id
 * with a NullPointerException that names it. Only when every check passes is the binding created
 * from the root.
 */
package com.synoza.ui.main

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentContainerView
import com.synoza.databinding.ScreenMainBinding
import com.synoza.ui.main.views.MainBottomTabItemView
import com.studyless.R
import androidx.viewbinding.ViewBindings

object MainScreenBinder : (View) -> ScreenMainBinding {

    override fun invoke(root: View): ScreenMainBinding {
        // Checked for presence only; the binding does not keep these two views.
        ViewBindings.findChildViewById(
            root, R.id.fragmentTab
        ) as FragmentContainerView? ?: throw missing(root, R.id.fragmentTab)
        // Each lookup searches beneath root. If a view is found but has an unexpected type, the
        // cast throws ClassCastException instead of the missing-view error.
        val layoutBottomTabs = ViewBindings.findChildViewById(
            root, R.id.layoutBottomTabs
        ) as LinearLayout? ?: throw missing(root, R.id.layoutBottomTabs)
        ViewBindings.findChildViewById(
            root, R.id.layoutContent
        ) as LinearLayout? ?: throw missing(root, R.id.layoutContent)
        val tabItemDictionary = ViewBindings.findChildViewById(
            root, R.id.tabItemDictionary
        ) as MainBottomTabItemView? ?: throw missing(root, R.id.tabItemDictionary)
        val tabItemEvents = ViewBindings.findChildViewById(
            root, R.id.tabItemEvents
        ) as MainBottomTabItemView? ?: throw missing(root, R.id.tabItemEvents)
        val tabItemHome = ViewBindings.findChildViewById(
            root, R.id.tabItemHome
        ) as MainBottomTabItemView? ?: throw missing(root, R.id.tabItemHome)
        val tabItemHomework = ViewBindings.findChildViewById(
            root, R.id.tabItemHomework
        ) as MainBottomTabItemView? ?: throw missing(root, R.id.tabItemHomework)
        val tabItemMissions = ViewBindings.findChildViewById(
            root, R.id.tabItemMissions
        ) as MainBottomTabItemView? ?: throw missing(root, R.id.tabItemMissions)
        // The root itself must be a FrameLayout, or this cast throws.
        return ScreenMainBinding.bind(root as FrameLayout)
    }

    /**
     * The message uses the id's full resource name, so the error shows the layout entry rather
     * than a raw integer.
     */
    private fun missing(view: View, id: Int) = NullPointerException(
        "Missing required view with ID: ".plus(view.resources.getResourceName(id))
    )

}
