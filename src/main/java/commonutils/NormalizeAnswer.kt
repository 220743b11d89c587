package commonutils

/** A typed answer as it is compared: lower case, spaces trimmed and runs of spaces made one. */
fun normalizeAnswer(answer: String): String = answer.trim().lowercase().replace(Regex("\\s+"), " ")
