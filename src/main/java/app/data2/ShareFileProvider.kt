package app.data2

import androidx.core.content.FileProvider

/** The provider of the files ShareHelper shares (com.studyless.fileprovider); a class of its own beside the homework's FileProvider. */
class ShareFileProvider : FileProvider()
