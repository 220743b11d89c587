/*
 * Lets a view take a no-argument lambda as its click handler; the clicked view is dropped.
 */
package app.ui.clicks

import android.view.View

fun View.onClick(action: () -> Unit) = setOnClickListener { action() }
