/*
 * Fetches user info and company at the same time and packs both into one Data value for the
 * edit-profile screen.
 */
package com.synoza.ui.edit_profile

import app.data.ActionViewModel
import com.synoza.api.callApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class LoadDataCoroutine(val model: EditProfileScreenViewModel) {
    suspend operator fun CoroutineScope.invoke(): EditProfileScreenViewModel.Data {

        val userInfo = async {
            callApi { ActionViewModel.component.getUserInfo() }
        }
        val company = async {
            callApi { ActionViewModel.component.getCompany() }
        }
        // Both requests are started before either is awaited, so the two calls run in parallel.
        return EditProfileScreenViewModel.Data(
            userInfo.await(),
            company.await()
        )
    }
}
