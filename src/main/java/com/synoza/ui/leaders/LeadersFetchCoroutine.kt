/*
 * Runs LeadersRequestCoroutine inside callApi and returns whatever callApi produces.
 */
package com.synoza.ui.leaders

import com.synoza.api.callApi

suspend fun LeadersFetchCoroutine(viewModel: LeadersScreenViewModel) = callApi { LeadersRequestCoroutine(viewModel) }
