package com.synoza.ui.edit_profile

import app.ui.base.ApiRequestScope
import com.studyless.R

/** The edit profile screen; its fields come with the profile's issue. */
class EditProfileScreen : ApiRequestScope<Unit>(R.layout.screen_edit_profile)
