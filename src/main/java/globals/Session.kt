package globals

import kotlinx.coroutines.CoroutineScope

/** Runs the background work of the signed-in session; replaced at each sign-in. */
var sessionScope: CoroutineScope? = null
