/*
 * Starts loading the company data for subject selection as soon as it is built, through the
 * package's loadData function. A subject change is passed on to changeSubject.
 */
package com.synoza.ui.select_subject

import androidx.lifecycle.MutableLiveData
import app.common.EventStateFlow
import app.data.DataViewModel
import com.synoza.api.responses.CompanyResponse
import com.synoza.api.responses.TokenResponse
import com.synoza.ui.select_subject.loadData as loadSelectSubjectData

/** The subject selection screen's data: the company and its subjects; changing the subject. */
class SelectSubjectScreenViewModel : DataViewModel<SelectSubjectScreenViewModel.Data>() {
    enum class Action { CHANGE_SUBJECT_AND_GROUP }

    data class Data(val companyResponse: CompanyResponse)

    /** The company's main colour, null when it has none. */
    val mainColor = MutableLiveData<String?>()

    /** The new session of each subject change. */
    val tokenResponses = EventStateFlow<TokenResponse>()

    init {
        /**
         * Loading starts with the view model, so the screen gets its data without asking for it.
         */
        start()
    }

    /**
     * The alias is needed because, inside this class, a plain loadData call would name this
     * override itself and recurse.
     */
    override suspend fun loadData(): Data = loadSelectSubjectData()

    suspend fun onChange(subjectId: Int) = changeSubject(subjectId)
}
