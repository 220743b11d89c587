/*
 * Requests runtime permissions and reports, for each permission name, whether it was granted.
 * createSyncResult answers without launching when the input is empty or every permission is
 * already held. Otherwise the request intent is launched, and parseResult pairs the returned names
 * with their grant codes.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import java.io.Serializable

public class RequestPermissionsContract : ResultContract<Array<String>, Map<String, Boolean>>() {

    public override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    public override fun createSyncResult(context: ComponentActivity, input: Array<String>): SyncResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            // An empty request resolves at once to an empty map.
            return SyncResult<Map<String, Boolean>>(emptyMap<String, Boolean>() as Serializable)
        }
        // all stops at the first permission not granted; the null returned below then means the
        // intent must be launched.
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            // Example: two held permissions A and B give {A=true, B=true}.
            return SyncResult<Map<String, Boolean>>(input.associateWith { true } as Serializable)
        }
        return null
    }

    public override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }

        val permissions = intent.getStringArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSIONS"
        )
        val grantResults = intent.getIntArrayExtra(
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
        )

        if (grantResults == null || permissions == null) {
            return emptyMap()
        }

        // zip stops at the shorter array, so names or codes without a partner are dropped.
        return permissions.zip(grantResults.map { it == PackageManager.PERMISSION_GRANTED }).toMap()
    }
}
