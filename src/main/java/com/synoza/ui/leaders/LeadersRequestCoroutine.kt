package com.synoza.ui.leaders

/**
 * Return type is inferred, so it follows whatever getLeaders returns.
 */
suspend fun LeadersRequestCoroutine(viewModel: LeadersScreenViewModel) = viewModel.api.getLeaders()
