package app.data

/** Starts the view model's first load. */
fun DataViewModel<*>.initialize() = start()
