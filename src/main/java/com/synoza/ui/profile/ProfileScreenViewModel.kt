/*
 * Loads profile data made of a company response, user info and counts through loadDataCoroutine
 * and the DataViewModel base class, starting on the immediate main dispatcher. After the base
 * class emits each value, its userInfo is also saved to AppPrefs.
 */
package com.synoza.ui.profile

import com.synoza.api.responses.CompanyResponse
import com.synoza.models.Counts
import com.synoza.models.UserInfo
import app.data2.AppPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import app.data.DataViewModel

class ProfileScreenViewModel : DataViewModel<ProfileScreenViewModel.Data>(Data.serializer()) {
    init {
        start(dispatcher = Dispatchers.Main.immediate)
    }

    override suspend fun emitDataWithTime(value: Data) {
        super.emitDataWithTime(value)
        AppPrefs.userInfoStore.setValue(value.userInfo)
    }

    /**
     * Serializable so the base class can use Data.serializer().
     */
    @Serializable
    data class Data(
        val companyResponse: CompanyResponse,
        val userInfo: UserInfo,
        val counts: Counts
    )

    override suspend fun loadData(): Data = loadDataCoroutine()
}
