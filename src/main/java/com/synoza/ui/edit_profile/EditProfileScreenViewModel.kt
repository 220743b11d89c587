/*
 * Holds the edit-profile screen's serializable data, the user info plus company, loading it
 * through LoadDataCoroutine and starting that load as soon as the model is constructed.
 */
package com.synoza.ui.edit_profile

import com.synoza.api.responses.CompanyResponse
import com.synoza.models.UserInfo
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.data.DataViewModel

class EditProfileScreenViewModel : DataViewModel<EditProfileScreenViewModel.Data>(Data.serializer()) {

    init {
        start()
    }

    override suspend fun loadData() = coroutineScope { with(LoadDataCoroutine(this@EditProfileScreenViewModel)) { invoke() } }

    /**
     * userInfo is a var so a successful save can replace it without rebuilding the whole Data.
     */
    @Serializable
    data class Data(var userInfo: UserInfo, val company: CompanyResponse)
}
