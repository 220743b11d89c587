package com.synoza.ui.edit_profile

/**
 * Adapts the screen's save into a no-argument callback; each call saves again.
 */
class SaveActionOne(screen: com.synoza.ui.edit_profile.EditProfileScreen) : () -> Unit {

    private val screen = screen

    override fun invoke() {
        screen.save()
    }
}
