package util

import app.data.LoadingState

/** An action is running (whether or not its progress shows yet). */
fun LoadingState?.isLoading(): Boolean = this == LoadingState.LOADING || this == LoadingState.SHOW_LOADING
