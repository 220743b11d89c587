/*
 * Fragment helpers for resources, window flags, the keyboard and lifecycle checks, plus a top
 * message bar styled with the company font, white text and a 20 dp icon, placed under the status
 * bar. findHostFragment climbs the parent chain to the nearest ApiRequestScope, and
 * awaitLiveDataValue suspends until a view lifecycle owner exists. Most helpers go through
 * requireView, requireContext or requireActivity, so they throw outside the matching lifecycle
 * window unless a catch absorbs it.
 */
package app.ui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.data2.AppPrefs
import app.ui.base.ApiRequestScope
import app.ui.base.BaseFragment
import app.ui.base.DataFragment
import com.androidadvance.topsnackbar.TSnackbar
import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import kotlinx.coroutines.suspendCancellableCoroutine
import utils.fontResourceId
import utils.dpToPx
import kotlin.coroutines.resume

fun Fragment.color(@ColorRes colorId: Int): Int =
	requireContext().getColorCompat(colorId)

fun Fragment.drawable(@DrawableRes drawableId: Int): Drawable =
	requireContext().getDrawableCompat(drawableId)

fun Fragment.allowScreenshots() {
	activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
}

fun Fragment.findViewByIdInFragment(@IdRes id: Int): View = requireView().findViewById<View>(id)!!

fun Fragment.findHostFragment(): ApiRequestScope<*> = when (this) {
	is ApiRequestScope<*> -> this
	else -> {
		// Find closest host
		var fragment: Fragment = requireParentFragment()
		// requireParentFragment throws once it reaches a fragment attached directly to an
		// activity, so a chain without any ApiRequestScope ends in IllegalStateException rather
		// than looping forever.
		while (fragment !is ApiRequestScope<*>) {
			fragment = fragment.requireParentFragment()
		}
		fragment
	}
}

fun Fragment.hideKeyboard() {
	// Uses the focused view's window token and falls back to the fragment's root view; with
	// neither, there is nothing to hide.
	val focusedView = requireActivity().currentFocus ?: view?.rootView ?: return
	val inputMethodManager = requireActivity()
		.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
	inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

val DataFragment<*>.isAtLeastCreated: Boolean
	get() = try {
		// viewLifecycleOwner throws when the fragment has no view, and the catch turns that into
		// false.
		viewLifecycleOwner.lifecycle.currentState >= Lifecycle.State.CREATED
	} catch (e: Exception) {
		false
	}

fun BaseFragment.createTopSnackbar(
	messageText: String,
	backgroundDrawableId: Int,
	snackbarIconResId: Int,
	duration: Int,
): TSnackbar {
	val sidePadding = dpToPx(10, this)
	val innerPadding = dpToPx(5, this)

	val customSnackbar = TSnackbar.make(requireView(), messageText, duration)

	// An indefinite bar gets a white OK action that dismisses it, because nothing else closes it
	// on a timer.
	if (duration == Snackbar.LENGTH_INDEFINITE) {
		customSnackbar.setAction("OK") { customSnackbar.dismiss() }

		customSnackbar.view.actionView.setTextColor(Color.WHITE)
	}

	val snackbarLayout: TSnackbar.SnackbarLayout = customSnackbar.view
	// Places the bar under the status bar by adding the status bar's top inset to a 10 dp margin,
	// then passes the insets on unchanged.
	snackbarLayout.doOnApplyWindowInsets { view, insets, _, _ ->
		val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
		val params = view.layoutParams as ViewGroup.MarginLayoutParams
		params.topMargin = statusBars.top + sidePadding
		params.leftMargin = sidePadding
		params.rightMargin = sidePadding
		view.layoutParams = params
		insets
	}
	snackbarLayout.setPadding(
		innerPadding,
		innerPadding,
		innerPadding,
		innerPadding)
	with(snackbarLayout) {
		setBackgroundResource(backgroundDrawableId)
		val snackbarText = findViewById<TextView>(
			R.id.snackbar_text)!!
		snackbarText.applyFontResource(
			AppPrefs.companyFont
			.fontResourceId(0))
		snackbarText.setTextColor(Color.WHITE)
		snackbarText.maxLines = Integer.MAX_VALUE
		snackbarText.ellipsize = null
		var snackbarIcon = ContextCompat.getDrawable(context, snackbarIconResId)
			?: throw IllegalArgumentException("resource_id is not a valid drawable!")
		// Gives 20 dp in pixels as densityDpi / 160 * 20, so a 480 dpi screen gets 3 * 20 = 60 px.
		val sizeInPixels = (resources.displayMetrics.densityDpi
				/ DisplayMetrics.DENSITY_DEFAULT.toFloat()
				* 20).toInt()
		// Only bitmaps are rescaled to the icon size; other drawables just get new bounds
		if (snackbarIcon.intrinsicWidth != sizeInPixels || snackbarIcon.intrinsicHeight != sizeInPixels) {
			if (snackbarIcon is BitmapDrawable) {
				snackbarIcon = BitmapDrawable(
					resources,
					Bitmap.createScaledBitmap(snackbarIcon.bitmap, sizeInPixels, sizeInPixels, true))
			}
		}
		snackbarIcon.setBounds(0, 0, sizeInPixels, sizeInPixels)
		with(snackbarLayout.messageView) {
			val old = compoundDrawables
			// Replaces only the left drawable and keeps the top, right and bottom ones already
			// set.
			setCompoundDrawables(
				snackbarIcon,
				old[1],
				old[2],
				old[3])
			snackbarLayout.messageView.compoundDrawablePadding =
				dpToPx(15, this@createTopSnackbar)
		}
	}

	return customSnackbar
}

fun Fragment.showSnackbarMessage(
	@StringRes messageId: Int,
	duration: Int) {
	try {
		// Any exception, such as a missing view, is swallowed, and the message is skipped.
		Snackbar.make(
			requireView(),
			getString(messageId),
			duration)
			.show()
	} catch (e: Exception) {
	}
}

/**
 * Resumes at once when the view lifecycle owner already exists; otherwise it registers a
 * FragmentObserveOnce observer and removes it if the caller is cancelled.
 */
suspend fun BaseFragment.awaitLiveDataValue() = suspendCancellableCoroutine<Unit> { continuation ->
	val initialValueExists = viewLifecycleOwnerLiveData.value != null
	if (initialValueExists) {
		continuation.resume(Unit)
	} else {
		val observer = FragmentObserveOnce(this, continuation)
		viewLifecycleOwnerLiveData.observeForever(observer)
		// observeForever is not tied to a lifecycle, so without this removal a cancelled wait
		// would leave the observer registered.
		continuation.invokeOnCancellation {
			viewLifecycleOwnerLiveData.removeObserver(observer)
		}
	}
}
