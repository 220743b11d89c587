/*
 * Forwards a chosen word to the media fragment's sendPhrase.
 */
package com.synoza.ui.learn.tabs.videos

import com.synoza.models.learn.Word

class SendPhraseReference(private val fragment: TabMediaFragment) : (Word) -> Unit {
    override fun invoke(word: Word) = fragment.sendPhrase(word)
}
