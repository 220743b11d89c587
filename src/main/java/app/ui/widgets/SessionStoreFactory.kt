package app.ui.widgets

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector as n_2
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters as b0_2

/**
 * Builds a new n_2 on every invoke, from the held context.
 */
internal class SessionStoreFactory(private val context: Context) : (() -> n_2) {
    override fun invoke() = n_2(context, b0_2.getDefaults(context))
}
