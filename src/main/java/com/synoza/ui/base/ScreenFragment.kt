/*
 * Base fragment for app screens that, each time its view is created, starts three collectors on
 * appRepository flows: one adds or removes a floating overlay as the user's overlay setting
 * changes, one turns error events into navigation to the launch screen or a non-cancelable update
 * dialog, and one shows reward dialogs. Helper methods map ApiException status codes to
 * navigation, dialogs or a snackbar, debounce clicks and open the app's store page. The
 * floatingOverlay and snackbar fields each hold at most one live view and are set back to null
 * when that view goes away.
 */
package com.synoza.ui.base

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.whenStarted
import androidx.navigation.fragment.findNavController
import app.common.SingleThrowableEvent
import app.dialog.LargeRewardDialog
import app.ui.snackbar.SnackbarHelper
import app.ui.util.removeFromParent
import app.ui.widgets.FloatingOverlay
import com.google.android.material.snackbar.Snackbar.SnackbarLayout
import com.synoza.api.ApiException
import com.synoza.ui.MainActivity
import extensions.launchIn
import com.studyless.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

open class ScreenFragment<T> : Fragment() {

	var snackbarHelper: SnackbarHelper? = null

	/**
	 * Holds the snackbar only while it is attached to a window; a detach listener resets it to
	 * null.
	 */
	var snackbar: SnackbarLayout? = null

	private var floatingOverlay: FloatingOverlay? = null

	private val navigateToLaunchScreen: () -> Unit = {
		findNavController().navigate(R.id.action_global_launchScreen, null)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// An overlay of an earlier view went with it; the new view has none yet.
		floatingOverlay = null

		launchIn {
			appRepository.userInfo.collectLatest { info ->
				val overlay = floatingOverlay
				// The overlay is created once per view: a repeated emission with the setting still
				// on leaves it in place, and turning the setting off removes it.
				if (overlay == null && info.settings.overlayEnabled) {
					// This cast requires the fragment's root view to be a FrameLayout, or it
					// throws ClassCastException.
					val layout = view as FrameLayout
					val newOverlay = FloatingOverlay(requireContext())
					newOverlay.visibility = View.INVISIBLE
					// the overlay goes right above the content view
					val contentIndex = layout.indexOfChild(layout.findViewById<View>(R.id.layoutContent))
					val layoutParams = FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.MATCH_PARENT
					).apply {
						gravity = Gravity.END
					}
					// Index contentIndex + 1 puts the overlay directly above the content in drawing order. If
					// the content view is missing, indexOfChild returns -1 and the overlay goes to
					// index 0, at the bottom.
					layout.addView(newOverlay, contentIndex + 1, layoutParams)
					val content = requireView().findViewById<View>(R.id.layoutContent)!!
					// The overlay starts invisible and is shown here only if the content is
					// visible at exactly full alpha, so content fading in at alpha 0.5 keeps it
					// hidden.
					if (content.visibility == View.VISIBLE && content.alpha == 1f) {
						newOverlay.visibility = View.VISIBLE
					}
					floatingOverlay = newOverlay
				} else if (overlay != null && !info.settings.overlayEnabled) {
					overlay.removeFromParent()
					floatingOverlay = null
				}
			}
		}

		launchIn {
			appRepository.errors.collect { event ->
				when (event.data.first) {
					SingleThrowableEvent.State.START -> {
						dismissBlocking()
					}
					SingleThrowableEvent.State.FAIL -> {
						// The failure payload is cast, so anything other than an ApiException
						// throws here.
						val exception = event.data.second as ApiException
						showApiError(
							message = exception.message ?: "",
							cancelable = false,
							positiveText = getString(R.string.common_update_app),
							positiveAction = ::openPlayMarket
						)
					}
				}
				event.consumer.consume()
			}
		}

		launchIn {
			appRepository.largeRewards.collect { event ->
				LargeRewardDialog(requireContext(), viewLifecycleOwner.lifecycle, event.data, null)
				event.consumer.consume()
			}
		}
	}

	/**
	 * Waits progressDelay plus extraDelay (300 + 200 = 500 ms) and then runs showProgress once the
	 * lifecycle reaches STARTED.
	 */
	fun loadWithProgressDeprecated(
		progressDelay: Long,
		extraDelay: Long,
		showProgress: (() -> Unit)? = null
	) {
		var progressShownAt = 0L
		val progressJob = launchIn {
			delay(progressDelay + extraDelay)
			whenStarted {
				if (showProgress == null) {
					val mainActivity = activity as MainActivity
				} else {
					showProgress()
				}
			}
			progressShownAt = System.currentTimeMillis()
		}
	}

	/**
	 * Runs handler first and then block; either one may be null and is skipped.
	 */
	open suspend fun drawData(handler: (() -> Unit)? = null, block: (() -> Unit)?) {
		handler?.invoke()
		block?.invoke()
	}

	fun handleApiExceptionDeprecated(
		exc: ApiException,
		showError: Boolean = true,
		showSnackbar: Boolean = false,
		showSnackbarDuration: Long,
		repeat: (() -> Unit)? = null,
	) {
		launchIn {
			// 401 and 403 show nothing and go straight to the launch screen.
			if (exc.statusCode in arrayOf(401, 403)) {
				dismissBlocking()
				return@launchIn
			}
			// 500 and 503 get fixed strings; any other code uses the exception message, or an
			// empty string if there is none.
			val message = when (exc.statusCode) {
				500 -> getString(R.string.error_server)
				503 -> getString(R.string.error_network_communication)
				else -> exc.message ?: ""
			}
			// the client is outdated: offer an update only
			if (exc.statusCode == 426) {
				showApiError(
					message = message,
					cancelable = false,
					positiveText = getString(R.string.common_update_app),
					positiveAction = ::openPlayMarket
				)
				return@launchIn
			}
			// With showError false, nothing is shown for codes other than 401, 403 and 426.
			if (!showError) return@launchIn
			if (showSnackbar) {
				snackbar = snackbarHelper?.show(message, R.color.alert_error, showSnackbarDuration)
				// If the snackbar is not attached by now, the reference is dropped; otherwise it
				// is cleared on detach by a listener that removes itself.
				snackbar?.let {
					if (!it.isAttachedToWindow) {
						snackbar = null
					} else {
						it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
							override fun onViewAttachedToWindow(v: View) = Unit
							override fun onViewDetachedFromWindow(v: View) {
								it.removeOnAttachStateChangeListener(this)
								snackbar = null
							}
						})
					}
				}
			} else if (repeat != null) {
				showApiError(
					message = message,
					cancelable = showSnackbar,
					negativeText = getString(R.string.common_cancel),
					positiveText = getString(R.string.common_try_again),
					positiveAction = repeat
				)
			} else {
				showApiError(
					message = message,
					cancelable = showSnackbar
				)
			}
		}
	}

	/**
	 * The first click schedules action after 200 ms, and further clicks are ignored until it has
	 * run: clicks at 0 and 150 ms give one call, at 200 ms.
	 */
	fun onClickDelayDeprecated(action: () -> Unit): View.OnClickListener = object : View.OnClickListener {
		private var pendingJob: Job? = null
		private val delay = 200L

		override fun onClick(v: View) {
			// Ignore clicks while the delayed action is pending
			if (pendingJob?.isActive == true) {
				return
			}

			pendingJob = launchIn {
				delay(delay)
				action()
				pendingJob = null
			}
		}
	}

	private fun dismissBlocking() {
		navigateToLaunchScreen()
	}

	/**
	 * A button is added only if its text is non-null; the positive button defaults to the platform
	 * OK text.
	 */
	fun showApiError(
		message: String,
		cancelable: Boolean,
		negativeText: String? = null,
		negativeAction: (() -> Unit)? = null,
		positiveText: String? = getString(android.R.string.ok),
		positiveAction: (() -> Unit)? = null
	) {
		val builder = AlertDialog.Builder(requireContext())
			.setMessage(message)
			.setCancelable(cancelable)
		if (negativeText != null) {
			builder.setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
		}
		builder.show()
	}

	private fun openPlayMarket() {
		try {
			// The intent is limited to the store app's package; if starting it throws, for example
			// because no activity matches, the exception is caught and nothing else happens.
			val intent = Intent(Intent.ACTION_VIEW).apply {
				data = Uri.parse("https://play.google.com/store/apps/details?id=com.studyless")
				setPackage("com.android.vending")
			}
			startActivity(intent)
		} catch (t: Throwable) {
		}
	}
}
