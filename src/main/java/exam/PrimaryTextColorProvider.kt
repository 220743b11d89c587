/*
 * Resolves the primary text color resource from the context on each call.
 */
package exam

import android.content.Context
import com.studyless.R
import app.ui.util.getColorCompat

class PrimaryTextColorProvider(val context: Context) : () -> Int {
    override fun invoke(): Int = context.getColorCompat(R.color.colorTextPrimary)
}
