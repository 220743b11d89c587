package app.wordlist.ui

/** Which entries the word list shows: all, single words only, or phrases only. */
enum class ShowItems { ALL, WORDS, PHRASES }
