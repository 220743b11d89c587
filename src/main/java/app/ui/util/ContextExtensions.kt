/*
 * Context helpers that resolve colors and drawables, tint drawables with the company color from
 * AppPrefs, open deep links and PDFs through intents with a toast on failure, and apply the
 * language stored in AppPrefs to the resources.
 */
package app.ui.util

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import app.data2.AppPrefs
import com.studyless.R
import java.util.Locale

fun Context.getColorCompat(@ColorRes colorId: Int): Int =
	ContextCompat.getColor(this, colorId)

/**
 * Throws NullPointerException instead of returning null when the drawable cannot be resolved.
 */
fun Context.getDrawableCompat(@DrawableRes drawableId: Int): Drawable =
	ContextCompat.getDrawable(this, drawableId)!!

fun Context.getTintedDrawable(@DrawableRes drawableId: Int): Drawable? =
	AppCompatResources.getDrawable(this, drawableId)?.apply { setTintList(
		ColorStateList.valueOf(AppPrefs.companyColor)) }

fun Context.openDeepLink(link: String) {
	try {
		// A link that fails to parse, or that no activity can handle, lands in the catch and shows
		// the error toast.
		startActivity(Intent.parseUri(link, Intent.URI_INTENT_SCHEME))
	} catch (e: Exception) {
		e.printStackTrace()
		Toast.makeText(this, R.string.error_exception, Toast.LENGTH_SHORT).show()
	}
}

fun Context.openPdf(uri: String) {
	try {
		val pdfUri = Uri.parse(uri)
		Intent(Intent.ACTION_VIEW, pdfUri).apply {
			// NEW_TASK lets this start an activity from a context that is not an Activity.
			setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			setDataAndType(pdfUri, "application/pdf")
		}.also { startActivity(it) }
	} catch (e: Exception) {
		e.printStackTrace()
		Toast.makeText(this, R.string.error_pdf_app_not_found, Toast.LENGTH_SHORT).show()
	}
}

fun Context.applyAppLanguage() {
	resources.apply {
		val config = Configuration(resources.configuration)
		config.setLocale(Locale(AppPrefs.language.languageTag))
		// Changes the resources in place, so only strings and layouts loaded after this call use
		// the new locale.
		updateConfiguration(config, resources.displayMetrics)
	}
}
