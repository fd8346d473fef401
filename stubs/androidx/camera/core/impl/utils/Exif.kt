// Stands in for CameraX's androidx.camera.core.impl.utils.Exif: reads the location takePicture wrote.
package androidx.camera.core.impl.utils

import android.location.Location
import androidx.exifinterface.media.ExifInterface

class Exif private constructor(private val exif: ExifInterface) {
    val location: Location?
        get() = exif.latLong?.let { Location("exif").apply { latitude = it[0]; longitude = it[1] } }

    companion object {
        @JvmStatic fun createFromFileString(path: String) = Exif(ExifInterface(path))
    }
}
