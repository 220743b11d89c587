/*
 * Shows the splash logo with a fade-in, loads the company style if it is missing, then decides
 * where the app goes next. onViewCreated starts the load in the view model and collects its
 * non-null style flow while the view is started. StyleCollector saves the color and font to
 * AppPrefs, then lets the activity's intent handling or the session check choose the route.
 */
package com.synoza.ui.launch_screen

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.common.EventStateFlow
import app.data2.AppPrefs
import app.launch.LaunchScreenViewModel
import app.launch.loadCompanyStyle
import app.launch.proceed
import app.launch.proceedDelayed
import app.ui.base.LogLifecycleFragment
import viewutil.findViewByIdInFragment
import textutil.normalizeFont
import com.synoza.App
import com.synoza.api.responses.CompanyStyleResponse
import com.synoza.ui.MainActivity
import com.studyless.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class LaunchScreen : LogLifecycleFragment(R.layout.screen_launch) {

	val viewModel: LaunchScreenViewModel by viewModels()

	val splashView: View? get() = view?.findViewById(R.id.splash_logo)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Load the company style only if none has been received yet
		with(viewModel) {
			// The load runs in viewModelScope, so it is not cancelled when this view is destroyed,
			// only when the view model is cleared.
			if (companyStyle.value?.data == null) viewModelScope.launch { loadCompanyStyle() }
		}

		viewLifecycleOwner.lifecycleScope.launchWhenStarted {
			// Every style event runs the routing below again, and collection pauses whenever the
			// view drops below STARTED.
			viewModel.companyStyle.filterNotNull().collect(StyleCollector(this@LaunchScreen))
		}

		findViewByIdInFragment<ImageView>(R.id.splash_logo, this).startAnimation(
			AnimationUtils.loadAnimation(
				requireContext(),
				R.anim.splash_logo_fade_in
			)
		)
	}

	private class StyleCollector(private val screen: LaunchScreen) :
		FlowCollector<EventStateFlow.Event<CompanyStyleResponse>> {
		override suspend fun emit(value: EventStateFlow.Event<CompanyStyleResponse>) {

			// Store the company's color and font if they changed
			with(value.data) {
				// parseColor throws IllegalArgumentException for a string it cannot parse, so a
				// bad main color ends this collection.
				val color = Color.parseColor(colors.main)
				if (AppPrefs.companyColor != color) AppPrefs.companyColor = color
				// A null font keeps the font already stored.
				font?.let {
					if (AppPrefs.companyFont != it) AppPrefs.companyFont = normalizeFont(it)
				}
			}

			// Both casts need a MainActivity host, and if it handles its current intent, no
			// routing happens here.
			if ((screen.activity as MainActivity).handleIntent((screen.activity as MainActivity).intent)) return

			// With a session and a chosen subject go on directly, else start over without a session
			if (App.ServiceLocator.appInstance().token.isNotEmpty() &&
				AppPrefs.prefs.getInt("subject_id", -1) != -1)
				// The -1 default means no subject is stored.
				screen.lifecycleScope.launchWhenStarted { proceedDelayed(screen) }
			else AppPrefs.firebaseToken.also {
				AppPrefs.clearSession()
				screen.lifecycleScope.launchWhenStarted { proceed(it, screen) }
			}
		}
	}
}
