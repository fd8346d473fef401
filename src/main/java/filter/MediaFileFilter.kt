package filter

import java.io.File
import java.io.FileFilter

/** Keeps visible regular files; folders and hidden files are not scanned. */
class MediaFileFilter : FileFilter {
    override fun accept(file: File) = file.isFile && !file.isHidden
}
