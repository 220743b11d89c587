/*
 * Opens the system document picker filtered to the given MIME types and returns the chosen
 * document's Uri. It never offers a result without launching.
 */
package activity.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity

public class OpenDocumentContract : ResultContract<Array<String>, Uri?>() {
    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .setType("*/*")
    }

    override fun createSyncResult(context: ComponentActivity, input: Array<String>): SyncResult<Uri?>? {
        return null
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Uri? {
        // takeIf yields null unless the result is RESULT_OK, so a cancelled pick or a null intent
        // both give null.
        return intent.takeIf { resultCode == Activity.RESULT_OK }?.data
    }
}
