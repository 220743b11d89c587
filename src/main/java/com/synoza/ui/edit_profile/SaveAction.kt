/*
 * Turns an editor's keyboard action into a call to the profile screen's save.
 */
package com.synoza.ui.edit_profile

/**
 * Adapts the screen's save into a no-argument callback; each call saves again.
 */
class SaveAction(private val screen: EditProfileScreen) : () -> Unit {

    override fun invoke() {
        screen.save()
    }
}
