package viewmodel

import app.data.ActionViewModel

/** The backend API, for view model code outside ActionViewModel. */
fun getComponent() = ActionViewModel.component
