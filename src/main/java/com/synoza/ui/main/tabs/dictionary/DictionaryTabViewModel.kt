/*
 * Holds the dictionary tab's user info, counts and word branches as serializable data, passes its
 * serializer to DataViewModel and starts loading as soon as it is constructed.
 */
package com.synoza.ui.main.tabs.dictionary

import app.data.DataViewModel
import com.synoza.models.Counts
import com.synoza.models.UserInfo
import com.synoza.models.wordList.WordListBranch
import kotlinx.coroutines.coroutineScope
import com.synoza.ui.main.tabs.dictionary.loadData as loadDictionaryData
import kotlinx.serialization.Serializable

/**
 * ViewModel вкладки словаря.
 * Хранит список слов [Data.words]
 */
class DictionaryTabViewModel : DataViewModel<DictionaryTabViewModel.Data>(Data.serializer()) {

    /**
     * Данные вкладки словаря
     *
     * [words] - список слов
     */
    @Serializable data class Data(
        val userInfo: UserInfo,
        val counts: Counts,
        val words: List<WordListBranch>)

    init{ start() }

    /**
     * The aliased import lets this override call the package-level loadData extension, because the
     * bare name would resolve to this member and call itself.
     */
    override suspend fun loadData() = coroutineScope { this@DictionaryTabViewModel.loadDictionaryData() }

    companion object{
        private const val DEFAULT_STATE = 0
    }
}
