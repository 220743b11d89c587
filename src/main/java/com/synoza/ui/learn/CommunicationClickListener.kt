/*
 * Opens the communication popup on click. It reads the deck's communication link from the screen
 * data and passes it under ARG_COMMUNICATION_URI to a new CommunicationPopup, which the screen's
 * host fragment then shows.
 */
package com.synoza.ui.learn

import android.view.View
import androidx.core.os.bundleOf
import app.popups.communication.CommunicationPopup
import app.ui.util.findHostFragment

class CommunicationClickListener(
    private val screen: LearnScreen,
    private val data: LearnScreenViewModel.Data,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val uri = data.deck.communicationLink
        screen.findHostFragment().showPopup(
            CommunicationPopup().apply {
                arguments = bundleOf(
                    "ARG_COMMUNICATION_URI" to uri,
                )
            }
        )
    }
}
