/*
 * Supplies a fresh track selector on each call, each starting from the default parameters for the
 * held context, so players share no selection settings.
 */
package app.ui.widgets

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters

/**
 * Builds a new DefaultTrackSelector on every invoke, from the held context.
 */
internal class TrackSelectorFactory(private val context: Context) : (() -> DefaultTrackSelector) {
    override fun invoke() = DefaultTrackSelector(context, TrackSelectionParameters.getDefaults(context))
}
