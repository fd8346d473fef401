package checker

import android.content.Context
import android.location.LocationManager
import android.os.Build
import app.AppHolder

object MediaTypeChecker {
    @JvmStatic
    fun isImage(mimeType: String?) = mimeType?.startsWith("image/") == true

    @JvmStatic
    fun isVideo(mimeType: String?) = mimeType?.startsWith("video/") == true

    @JvmStatic
    fun isAudio(mimeType: String?) = mimeType?.startsWith("audio/") == true

    /** Anything that is not image, video or audio (unknown types included) is left out of scans. */
    @JvmStatic
    fun isExcluded(mimeType: String?) = !isImage(mimeType) && !isVideo(mimeType) && !isAudio(mimeType)

    /** Scoped storage (Android 10+): media get a sandbox path. */
    @JvmStatic
    fun isSandboxEnabled() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun getLocationService() = AppHolder.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
}
