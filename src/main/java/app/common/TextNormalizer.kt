package app.common

import java.text.Normalizer
import java.util.Locale

object TextNormalizer {
    // Anything that is neither a letter nor a digit
    val nonLetterPattern by lazy { Regex("""[\P{L}&&[^0-9]]""") }

    /**
     * NFD splits accented letters into base letter plus combining mark, and the default pattern
     * drops the marks, so "É" ends up "e".
     */
    fun normalize(
        text: String,
        locale: Locale = Locale.getDefault(),
        pattern: Regex = nonLetterPattern
    ) = Normalizer.normalize(text, Normalizer.Form.NFD).replace(pattern, "").lowercase(locale)

    // Apostrophe-like marks and accents
    val apostrophePattern = Regex("""[\u0060\u00b4\u02b9\u02bb\u02bc\u02bd\u02c8\u02ca\u02cb\u02d1\u02d9\u0300\u0301\u0374\u0384\u0485\u0486\u0559\u055a\u055b\u055d\u1fbd\u1fbf\u1fef\u1ffd\u1ffe\u2018\u2019\u2032\ua71e\ua78b\ua78c]""")
}
