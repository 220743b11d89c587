package textutil

/**
 * The backend's font name in the form the app stores it in ("Inter"): trimmed, first letter
 * capital, the rest lower case.
 */
fun normalizeFont(font: String): String =
    font.trim().lowercase().replaceFirstChar { it.uppercase() }
