/*
 * Writes a token response into the app preferences and also onto the app instance, so the stored
 * token and the in-memory token match.
 */
package session

import androidx.core.content.edit
import app.data2.AppPrefs
import com.synoza.App
import com.synoza.api.responses.TokenResponse

/** The signed-in session: the token that AuthInterceptor sends and the ids it stands for. */
object SessionStore {
    fun save(response: TokenResponse) {
        AppPrefs.prefs.edit {
            putString("auth_token", response.token)
            putInt("user_id", response.userId)
            putInt("company_id", response.companyId)
            // A subjectId of -1 removes any stored subject instead of storing -1.
            if (response.subjectId == -1) remove("subject_id") else putInt("subject_id", response.subjectId)
        }
        App.ServiceLocator.appInstance().token = response.token
    }
}
