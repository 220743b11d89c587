/*
 * Base for photo-capture contracts whose success is exactly a RESULT_OK code. Subclasses build the
 * intent but cannot change result handling.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity

public abstract class TakePictureContract : ResultContract<Uri, Boolean>() {
    final override fun createSyncResult(context: ComponentActivity, input: Uri): SyncResult<Boolean>? {
        return null
    }

    final override fun parseResult(intent: Intent?, resultCode: Int): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}
