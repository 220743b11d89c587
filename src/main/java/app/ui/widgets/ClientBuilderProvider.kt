package app.ui.widgets

import android.content.Context
import u3.b1_2

/**
 * Calls through on every invoke and returns the result untyped.
 */
internal class ClientBuilderProvider(private val context: Context) : (() -> Any) {
    override fun invoke(): Any = b1_2.a_2(context).a()
}
