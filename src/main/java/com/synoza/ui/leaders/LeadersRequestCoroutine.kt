/*
 * Asks ActionViewModel.component for leaders; LeadersFetchCoroutine runs this inside callApi.
 */
package com.synoza.ui.leaders

import app.data.ActionViewModel

suspend fun LeadersRequestCoroutine(viewModel: LeadersScreenViewModel) = ActionViewModel.component.getLeaders()
