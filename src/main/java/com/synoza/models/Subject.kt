/*
 * Serializable subject settings with feature flags, word-language settings and event settings,
 * plus two locales built from those languages.
 */
package com.synoza.models

import java.util.Locale
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The four trailing flags have defaults, so input without them decodes as false, false, true,
 * true.
 */
@Serializable
data class Subject(
        val id: Int,
        val name: String,
        val subjectType: CourseType,
        val wordsSource: SubjectWordsSettings,
        val wordsTranslation: SubjectWordsSettings,
        val dictionaryEnabled: Boolean,
        val missionsEnabled: Boolean,
        val trainingsEnabled: Boolean,
        val scaleTextEnabled: Boolean,
        val showLeaderboard: Boolean?,
        val eventSettings: EventSettings,
        val openUserInfoEnabled: Boolean = false,
        val showBranchesAsList: Boolean = false,
        val helpRequestEnabled: Boolean = true,
        val hmwksAddnlFlsEnabled: Boolean = true
) {
    // Derived from the words settings; not part of the serialized form.
    @Transient
    val sourceLocale: Locale = Locale(wordsSource.language)

    /**
     * Built in the constructor from wordsTranslation.language, so copy() with new settings yields
     * a matching locale.
     */
    @Transient
    val translationLocale: Locale = Locale(wordsTranslation.language)
}
