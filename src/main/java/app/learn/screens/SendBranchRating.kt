/*
 * Sends a branch rating through the API behind a loader and ignores API errors. onDone runs once
 * the screen is resumed, whether the call succeeded or failed.
 */
package app.learn.screens

import androidx.lifecycle.whenResumed
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.ui.learn.LearnScreen

suspend fun LearnScreen.sendBranchRating(branchId: Int, rating: Int, onDone: () -> Unit) {
    try {
        runWithLoader {
            callApi {
                skillzApi().putBranchRating(branchId, rating)
            }
        }
    } catch (e: ApiException) {
        // ignore
    } finally {
        whenResumed { onDone() }
    }
}
