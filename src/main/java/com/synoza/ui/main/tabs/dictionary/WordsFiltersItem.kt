/*
 * Holds one serializable filter entry: its view index, name and value.
 */
package com.synoza.ui.main.tabs.dictionary

import kotlinx.serialization.Serializable

@Serializable data class WordsFiltersItem(
    var viewIndex: Int,
    var name: String,
    var value: String
) {
    /**
     * Overwrites fields in place, so holders of this instance see the change, unlike copy().
     */
    fun copyFrom(item: WordsFiltersItem) {
        this.viewIndex = item.viewIndex
        this.name = item.name
        this.value = item.value
    }
}
