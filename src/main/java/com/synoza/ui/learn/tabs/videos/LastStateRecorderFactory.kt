/*
 * Passed to lazy as its initializer, so each lazy holder builds its own recorder.
 */
package com.synoza.ui.learn.tabs.videos

import app.youtube.LastStateRecorder

/**
 * Every call returns a new LastStateRecorder, so none is shared.
 */
object LastStateRecorderFactory : () -> LastStateRecorder {
    override fun invoke(): LastStateRecorder {
        return LastStateRecorder()
    }
}
