package app.ui.widgets

import android.content.Context
import m5.n_2
import n5.b0_2

/**
 * Builds a new n_2 on every invoke, from the held context.
 */
internal class SessionStoreFactory(private val context: Context) : (() -> n_2) {
    override fun invoke() = n_2(context, b0_2.y(context))
}
