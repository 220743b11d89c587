/*
 * Turns plain text into simple HTML and makes bare URLs clickable. Text is first split into lines
 * and wrapped as paragraphs. Tags are kept as they are, and http or https URLs in the text between
 * tags are replaced with anchor tags.
 */
package app.common

import java.util.regex.Pattern

/**
 * For example, "a\nb" becomes <html><body><p>a</p><p>b</p></body></html>.
 */
fun wrapInHtmlParagraphs(input: String): String {
    val paragraphs = input
        .split("\n")
        .joinToString("") { line ->
            "<p>$line</p>"
        }
    return "<html><body>$paragraphs</body></html>"
}

fun linkifyHtml(
    html: String
): String {
    // Tags and text runs; only text runs get their URLs turned into links
    val tokens = Regex("<[^>]*>|[^<]+").findAll(html).map { it.value }.toList()

    // A URL runs until whitespace or '<', so trailing punctuation such as a period becomes part of
    // the link.
    val urlPattern = Pattern.compile("(https?://[^\\s<]+)")

    return tokens.map { token ->
        if (token.startsWith("<")) {
            token
        } else {
            val matcher = urlPattern.matcher(token)
            if (matcher.find()) {
                // The first find only tests for a match, and reset rewinds so the loop sees every
                // URL from the start.
                matcher.reset()
                val sb = StringBuilder(token.length)
                var lastEnd = 0
                while (matcher.find()) {
                    sb.append(token, lastEnd, matcher.start())
                    val url = matcher.group(1)
                    // A URL over 31 characters shows its first 30 plus "...", so a 40-character
                    // URL shows 33 characters while href keeps the full URL.
                    val shortText = if (url.length > 31) {
                        val cut = url.substring(0, 30)
                        "$cut..."
                    } else url
                    val href = url.replace("\"", "&quot;")
                    sb.append("<a href=\"$href\" target=\"_blank\">$shortText</a>")
                    lastEnd = matcher.end()
                }
                if (lastEnd < token.length) {
                    sb.append(token, lastEnd, token.length)
                }
                sb.toString()
            } else {
                token
            }
        }
    }.joinToString(separator = "")
}
