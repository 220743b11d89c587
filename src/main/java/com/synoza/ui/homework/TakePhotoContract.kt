/*
 * Launches the standard take-picture intent for the given output Uri, and also grants the
 * receiving app write permission on that Uri.
 */
package com.synoza.ui.homework

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts

class TakePhotoContract : ActivityResultContracts.TakePicture() {
    override fun createIntent(context: Context, input: Uri): Intent {
        return super.createIntent(context, input).addFlags(
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
}
