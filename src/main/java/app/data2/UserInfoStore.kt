/*
 * Saves user info and, when the saved subject has text scaling disabled, resets the text scale to
 * 1 afterwards.
 */
package app.data2

import com.synoza.models.UserInfo
import kotlinx.serialization.KSerializer

class UserInfoStore(serializer: KSerializer<UserInfo>) : PreferenceProperty.SerializedPreference<UserInfo>(serializer) {
    override fun setValue(value: UserInfo?) {
        super.setValue(value)

        // A null user or subject leaves the scale unchanged.
        if (value?.subject?.scaleTextEnabled == false) {
            AppPrefs.textScale.setValue(1f)
        }
    }
}
