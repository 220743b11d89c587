package app.logs

/** What a log row's buttons ask for. */
enum class LogAction { Read, Send, Delete }
