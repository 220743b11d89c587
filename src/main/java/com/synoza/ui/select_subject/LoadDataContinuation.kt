/*
 * Loads the company through the API and sets mainColor from its colors on the main dispatcher. It
 * then returns the response wrapped in the screen's Data.
 */
package com.synoza.ui.select_subject

import com.synoza.api.callApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import app.data.ActionViewModel.Companion.component

internal suspend fun SelectSubjectScreenViewModel.loadData() = coroutineScope {
    val companyResponsePromise = async { callApi { component.getCompany() } }
    val companyResponse = companyResponsePromise.await()

    withContext(Dispatchers.Main) {
        // When the company has no colors, mainColor is set to null.
        mainColor.value = companyResponse.company.colors?.main
    }
    SelectSubjectScreenViewModel.Data(companyResponse)
}
